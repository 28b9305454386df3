package com.mitario.pbook.entity;

/** Reply of the version request: the newest version code, whether it is forced, and its apk. */
public class VersionInfoEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int versionCode;
        private Integer forcedUpgrade;
        private String apkSrc;

        public int getVersionCode() { return versionCode; }
        public Integer getForcedUpgrade() { return forcedUpgrade; }
        public String getApkSrc() { return apkSrc; }
    }
}
