/*
 * Holds the developer part of a request as three plain strings. Each is stored and returned
 * unchanged by its setter and getter and stays null until set.
 */
package com.obbetro.login.net.request;

public class Developer {
    private String apikey;
    private String secretkey;
    private String packagename;

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
