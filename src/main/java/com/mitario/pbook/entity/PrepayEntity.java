package com.mitario.pbook.entity;

/** Reply of the prepay request: the pay QR code's content. */
public class PrepayEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String codeUrl;

        public String getCodeUrl() { return codeUrl; }
    }
}
