package com.mitario.pbook.entity;

/** Reply of the getQrCode request: the login QR code's content and the code to poll with. */
public class QrCodeEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String userCode;
        private String url;

        public String getUserCode() { return userCode; }
        public String getUrl() { return url; }
    }
}
