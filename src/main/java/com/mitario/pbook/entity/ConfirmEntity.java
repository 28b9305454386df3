package com.mitario.pbook.entity;

/** Reply of the confirm request: the new order's code. */
public class ConfirmEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String orderCode;

        public String getOrderCode() { return orderCode; }
    }
}
