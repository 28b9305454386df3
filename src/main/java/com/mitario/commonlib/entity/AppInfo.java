/*
 * A snapshot of one app's package name, label, icon, install path, version and system flag, set
 * once in the constructor. Only the package name and the system flag have getters, and toString
 * prints every field except the icon.
 */
package com.mitario.commonlib.entity;

import android.graphics.drawable.Drawable;

/**
 * An installed app as AppUtils lists it.
 */
public class AppInfo {
    private String packageName;
    private String appName;
    private Drawable icon;
    private String path;
    private String versionName;
    private int versionCode;
    private boolean isSystem;

    public AppInfo(String packageName, String appName, Drawable icon, String path, String versionName,
                   int versionCode, boolean isSystem) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.path = path;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.isSystem = isSystem;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSystem() {
        return isSystem;
    }

    @Override
    public String toString() {
        // The icon is left out because a Drawable has no useful text form.
        return "AppInfo{packageName='" + packageName + "', appName='" + appName + "', path='" + path
                + "', versionName='" + versionName + "', versionCode=" + versionCode + ", isSystem=" + isSystem + '}';
    }
}
