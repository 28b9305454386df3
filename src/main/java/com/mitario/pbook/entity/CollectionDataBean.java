package com.mitario.pbook.entity;

import java.util.List;

/** One page of the user's collections. */
public class CollectionDataBean {
    private List<CollectionItem> list;

    public List<CollectionItem> getList() { return list; }
}
