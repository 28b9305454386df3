package com.mitario.pbook.entity;

/** Reply of the userCollectionList request. */
public class CollectionEntity {
    private CollectionDataBean data;

    public CollectionDataBean getData() { return data; }
}
