/*
 * Holds the param part of a request: strings for the app and login details, two int codes, and two
 * boxed Integer fields. A plain getter reads each field back unchanged.
 */
package com.obbetro.login.net.request;

/**
 * The "param" part of a request. start and rows stay null unless set, so their keys are left out.
 */
public class Param {
    private String appPn;
    private String appName;
    private String packageName;
    private String loginMode;
    private String phone;
    private String pn;
    /**
     * Stored as an int, so an unset contentType or grantType reads as 0, not null.
     */
    private int contentType;
    private int grantType;
    /**
     * Boxed Integer, so unlike the int codes these can be null.
     */
    private Integer start;
    private Integer rows;

    public String getAppPn() {
        return appPn;
    }

    public void setAppPn(String appPn) {
        this.appPn = appPn;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public String getPhone() {
        return phone;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getGrantType() {
        return grantType;
    }

    public void setGrantType(int grantType) {
        this.grantType = grantType;
    }

    public Integer getStart() {
        return start;
    }

    public Integer getRows() {
        return rows;
    }
}
