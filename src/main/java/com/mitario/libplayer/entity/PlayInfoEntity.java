/*
 * Holds the play-info reply as nested beans: data, then playInfoList, then a list of playInfo
 * entries, each with a play URL and a duration string. Readers walk the getters in that order. Any
 * level may be null when the reply leaves it out, and only the duration has a fallback.
 */
package com.mitario.libplayer.entity;

import java.util.List;

/**
 * 播放地址 (yuedaocms/app/video/getPlayInfo)
 */
public class PlayInfoEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PlayInfoListBean playInfoList;

        public PlayInfoListBean getPlayInfoList() {
            return playInfoList;
        }

        public static class PlayInfoListBean {
            private List<PlayInfoBean> playInfo;

            public List<PlayInfoBean> getPlayInfo() {
                return playInfo;
            }

            public static class PlayInfoBean {
                private String playURL;
                private String duration;

                public String getPlayURL() {
                    return playURL;
                }

                public String getDuration() {
                    // Only null is replaced, by "0", so a caller parsing this as a number gets
                    // zero instead of a null; any other value comes back exactly as sent.
                    return duration == null ? "0" : duration;
                }
            }
        }
    }
}
