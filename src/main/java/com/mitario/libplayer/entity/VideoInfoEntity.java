/*
 * Holds an episode's detail reply: data carries the episode name and a mgtEntity whose
 * playbackAddress is a JSON string, not an object. A reader has to parse that string a second time
 * to reach the video id under each quality key.
 */
package com.mitario.libplayer.entity;

/**
 * 剧集详情 (yuedaocms/app/video/info/{curriculumId}/{videoId})
 */
public class VideoInfoEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String videoName;
        private MgtEntityBean mgtEntity;

        public String getVideoName() {
            return videoName;
        }

        public MgtEntityBean getMgtEntity() {
            return mgtEntity;
        }

        public static class MgtEntityBean {
            //JSON 字符串，如 {"HD":"<视频id>"}
            private String playbackAddress;

            /**
             * Returned raw and unparsed, so a malformed string only fails where a caller decodes
             * it.
             */
            public String getPlaybackAddress() {
                return playbackAddress;
            }
        }
    }
}
