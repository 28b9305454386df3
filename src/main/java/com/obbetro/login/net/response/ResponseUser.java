/*
 * Reads a user record from a JSON object, keeps it in mutable fields, and writes it back out as
 * JSON in one of two shapes. toJson writes the profile: id, token, nickname and avatar, plus the
 * phone for login mode 1. toCodeJson writes an object holding only the code. With the empty
 * constructor, callers fill the fields through setters instead.
 */
package com.obbetro.login.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user that the login server's poll returns (and that is kept in preferences).
 * Missing keys leave their defaults.
 */
public class ResponseUser {
    private long userId;
    private String userToken;
    private String province;
    private String city;
    private String latitude;
    private String longitude;
    private String nickname;
    private String headImage;
    private long lastLoginDate;
    private long createDate;
    private int isNewUser;
    private String phone;
    private String code;

    public ResponseUser() {
    }

    /**
     * Each lookup is optional: a missing number gives 0 and a missing string gives an empty
     * string.
     */
    public ResponseUser(JSONObject json) {
        userId = json.optLong("userId");
        userToken = json.optString("userToken");
        province = json.optString("province");
        city = json.optString("city");
        latitude = json.optString("latitude");
        longitude = json.optString("longitude");
        nickname = json.optString("nickname");
        headImage = json.optString("headImage");
        lastLoginDate = json.optLong("lastLoginDate");
        createDate = json.optLong("createDate");
        isNewUser = json.optInt("isNewUser");
        phone = json.optString("phone");
        // The null fallback keeps a missing code null, not empty. toCodeJson then writes {} with
        // no code key, because JSONObject.put removes a key whose value is null.
        code = json.optString("code", null);
    }

    /**
     * The userinfo handed back to the host app: id and token, with the nickname and avatar, and the
     * phone in phone mode (1).
     */
    public String toJson(int loginModel) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("userToken", userToken);
            // Strings read by the JSON constructor are empty, not null, so these keys are written;
            // a null set through a setter leaves its key out.
            json.put("nickname", nickname);
            json.put("headImage", headImage);
            // Any other loginModel leaves phone out: with every field read from JSON, toJson(1)
            // writes five keys and toJson(0) four.
            if (loginModel == 1) {
                json.put("phone", phone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The userinfo for grantType 1: the authorization code only.
     */
    public String toCodeJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The only way to fill or replace the code for toCodeJson on a user built with the empty
     * constructor.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public long getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(long lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
