/*
 * Holds one authorization-state record read from a JSON object. It has two strings and two ints,
 * each filled once in the constructor and then read or replaced through getters and setters.
 */
package com.obbetro.login.net.response;

import org.json.JSONObject;

public class AuthrizeState {
    private String appPkgName;
    private String appIcon;
    private int  authBase;
    private int  authPhone;
    /**
     * Missing keys do not throw: optString leaves the string fields as an empty string and optInt
     * leaves the int fields at 0.
     */
    public AuthrizeState(JSONObject jsonObject) {
        setAppIcon(jsonObject.optString("appIcon"));
        setAppPkgName(jsonObject.optString("appPkgName"));
        setAuthBase(jsonObject.optInt("authBase"));
        setAuthPhone(jsonObject.optInt("authPhone"));
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public int getAuthBase() {
        return authBase;
    }

    public void setAuthBase(int authBase) {
        this.authBase = authBase;
    }

    public int getAuthPhone() {
        return authPhone;
    }

    public void setAuthPhone(int authPhone) {
        this.authPhone = authPhone;
    }
}
