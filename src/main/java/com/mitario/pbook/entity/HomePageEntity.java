/*
 * Data holds one page: a raw imageJson string and tiledList, whose entries each give an element
 * id, value and name. PbookActivity uses tiledList as its tab list and hands it to the pager. A
 * reply without data or tiles leaves the existing tabs unchanged.
 */
package com.mitario.pbook.entity;

import java.util.List;

/** Reply of the homePage and homeTabPage requests: a page's background and its tiles (or tabs). */
public class HomePageEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String imageJson;
        private List<TiledListBean> tiledList;

        public String getImageJson() { return imageJson; }
        public List<TiledListBean> getTiledList() { return tiledList; }

        public static class TiledListBean {
            private String elementId;
            private String elementValue;
            private String elementName;

            public String getElementId() { return elementId; }
            public String getElementValue() { return elementValue; }
            public String getElementName() { return elementName; }
        }
    }
}
