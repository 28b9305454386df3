/*
 * A mutable holder of a user token, nickname and phone number, each read and written through a
 * plain getter and setter.
 */
package com.obbetro.login.net.request;

public class User {
    /**
     * Each field starts null and keeps whatever its setter was last given, including null or empty
     * strings, since nothing is checked.
     */
    private String userToken;
    private String nickname;
    private String phone;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
