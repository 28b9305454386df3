package com.mitario.pbook.entity;

/** Reply of the subscribeInfo poll: whether the QR login was confirmed, and the user's ids. */
public class SubscribeInfoEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean subscribe;
        private String openId;
        private String memberId;

        public boolean isSubscribe() { return subscribe; }
        public String getOpenId() { return openId; }
        public String getMemberId() { return memberId; }
    }
}
