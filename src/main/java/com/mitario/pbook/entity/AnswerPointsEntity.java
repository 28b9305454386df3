package com.mitario.pbook.entity;

/** Reply of the answerPoints request: the user's quiz points. */
public class AnswerPointsEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int points;

        public int getPoints() { return points; }
    }
}
