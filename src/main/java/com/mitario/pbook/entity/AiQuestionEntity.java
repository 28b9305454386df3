/*
 * Nests the quiz as data, then typeList entries keyed by id. Each entry holds questions with a
 * title, an answer and a solution list whose items carry three option texts, a, b and c. A reader
 * finds the entry whose id matches, then takes a question from its list. No level has a default,
 * so any of them is null when the JSON leaves it out.
 */
package com.mitario.pbook.entity;

import java.util.List;

/** The AI course quiz (asset aiquestion.json): for each course id, one question per episode. */
public class AiQuestionEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<TypeListBean> typeList;

        public List<TypeListBean> getTypeList() { return typeList; }

        public static class TypeListBean {
            private String id;
            private List<QuestionBean> question;

            public String getId() { return id; }
            public List<QuestionBean> getQuestion() { return question; }

            public static class QuestionBean {
                private String title;
                /**
                 * Kept as plain text; comparing it with an option is left to the caller.
                 */
                private String answer;
                private List<SolutionBean> solution;

                public String getTitle() { return title; }
                public String getAnswer() { return answer; }
                public List<SolutionBean> getSolution() { return solution; }

                /**
                 * Always exactly three fields, so a question can show at most three options.
                 */
                public static class SolutionBean {
                    private String a;
                    private String b;
                    private String c;

                    public String getA() { return a; }
                    public String getB() { return b; }
                    public String getC() { return c; }
                }
            }
        }
    }
}
