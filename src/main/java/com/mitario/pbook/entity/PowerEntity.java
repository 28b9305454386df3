package com.mitario.pbook.entity;

/** Reply of the power request: data is null when the user is no VIP. */
public class PowerEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String endTime;
        private String userId;

        public String getEndTime() { return endTime; }
        public String getUserId() { return userId; }
    }
}
