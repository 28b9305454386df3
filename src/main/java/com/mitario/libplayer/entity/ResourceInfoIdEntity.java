/*
 * Holds a course's episode list reply: data is a list of entries, each with an id, a display name
 * and a trial flag. EpisodeContentPresenter binds these entries and adds a trial label when
 * isIsEpisodes returns true.
 */
package com.mitario.libplayer.entity;

import java.util.List;

/**
 * 课程的剧集列表 (yuedaocms/app/video/resourceInfo/{id})
 */
public class ResourceInfoIdEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        //剧集id，无权限时为 "-401"
        private String id;
        private String videoName;
        //是否试看集
        private boolean isEpisodes;

        public String getId() {
            return id;
        }

        public String getVideoName() {
            return videoName;
        }

        public boolean isIsEpisodes() {
            return isEpisodes;
        }
    }
}
