/*
 * Data is a list of page beans. Each has a raw imageJson, a layer type, tiles, a title flag in two
 * forms, an alias and a rotation list. Tiles are the only part with setters: layout code writes
 * width and height after parsing, while the reply supplies the grid spans. Rotation entries carry
 * only an image string and a value.
 */
package com.mitario.pbook.entity;

import java.util.List;

/** Reply of the homePages request: one entry for each page id asked for, with its tiles. */
public class HomePagesEntity {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String imageJson;
        private int layerType;
        private List<TiledListBean> tiledList;
        /**
         * The int and string forms are separate fields, and neither is derived from the other.
         */
        private int isShowTheTitle;
        private String isShowTheTitleStr;
        private String pageAlias;
        private List<RotationListBean> rotationList;

        public String getImageJson() { return imageJson; }
        public int getLayerType() { return layerType; }
        public List<TiledListBean> getTiledList() { return tiledList; }
        public int getIsShowTheTitle() { return isShowTheTitle; }
        public String getIsShowTheTitleStr() { return isShowTheTitleStr; }
        public String getPageAlias() { return pageAlias; }
        public List<RotationListBean> getRotationList() { return rotationList; }

        /** A tile; width and height are pixels the client works out, sizeX and sizeY grid spans. */
        public static class TiledListBean {
            private String imageJson;
            private String elementValue;
            private int elementTypeId;
            private String pageId;
            private int sizeX;
            private int sizeY;
            /**
             * Starts at the int default of zero until setWidth is called or the reply fills it.
             */
            private int width;
            private int height;

            public String getImageJson() { return imageJson; }
            public String getElementValue() { return elementValue; }
            public int getElementTypeId() { return elementTypeId; }
            public String getPageId() { return pageId; }
            public int getSizeX() { return sizeX; }
            public int getSizeY() { return sizeY; }
            public int getWidth() { return width; }
            /**
             * Called by layout code after parsing. The class does no check, so zero or negative
             * values are stored as given.
             */
            public void setWidth(int width) { this.width = width; }
            public int getHeight() { return height; }
            public void setHeight(int height) { this.height = height; }
        }

        /** A recommendation of the exit dialog. */
        public static class RotationListBean {
            private String imageJson;
            private String elementValue;

            public String getImageJson() { return imageJson; }
            public String getElementValue() { return elementValue; }
        }
    }
}
