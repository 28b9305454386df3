/*
 * Data is a list of watched courses, each with an id and imageJson, which is kept as a raw string
 * for callers to decode.
 */
package com.mitario.pbook.entity;

import java.util.List;

/** Reply of the curriculumRecordsAct request: the courses watched. */
public class HistoryRecordEntity {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id;
        private String imageJson;

        public String getId() { return id; }
        public String getImageJson() { return imageJson; }
    }
}
