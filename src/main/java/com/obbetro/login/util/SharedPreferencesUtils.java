/*
 * Keeps one static SharedPreferences handle, opened by init in private mode under the app's
 * package name, and offers typed reads and writes plus a stored login session. init must run
 * before any other method, since every method reads mShare. saveUser serializes selected
 * ResponseUser fields into a JSON string under one key and sets a login flag. getLocalUser
 * rebuilds a ResponseUser from that string, and logout clears both. Writes use apply, so they
 * reach disk asynchronously.
 */
package com.obbetro.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obbetro.login.net.response.ResponseUser;

import org.json.JSONObject;

public class SharedPreferencesUtils {

    private static final String EMPTY_VALUE = "";
    /**
     * Null until init runs; shared by all the static methods.
     */
    static SharedPreferences mShare;
    private static final String USER = "huanuser";
    private static final String LOGIN = "isUserlogin";

    public static void init(Context context) {
        // 生成SharedPreferences，名称为  packagename
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        mShare = sp;
    }

    public static void putLong(String key, long value) {
        // The skip test compares against the -1 default for absent keys, so putLong(key, -1) on a
        // key never stored writes nothing.
        long lastInfo = mShare.getLong(key, -1); //防止相同情况的多次写入
        if (lastInfo == value) {
            return;
        }
        SharedPreferences.Editor editor = mShare.edit();
        editor.putLong(key, value);
        editor.apply(); //异步写入提高效率
    }

    public static long getLong(String key, long defaultValue) {
        return mShare.getLong(key, defaultValue);
    }

    public static void putString(String key, final String value) {
        String lastInfo = mShare.getString(key, EMPTY_VALUE); //防止相同情况的多次写入
        // Skips only when the stored text is non-empty and equal, so writing "" always goes
        // through.
        if (!TextUtils.isEmpty(lastInfo) && lastInfo.equals(value)) {
            return;
        }
        SharedPreferences.Editor editor = mShare.edit();
        editor.putString(key, value);
        editor.apply(); //异步写入提高效率

    }

    public static String getString(String key, String defaultValue) {
        return mShare.getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // As with putLong, writing -1 to an absent key is skipped.
        int lastInfo = mShare.getInt(key, -1); //防止相同情况的多次写入
        if (lastInfo == value) {
            return;
        }
        SharedPreferences.Editor editor = mShare.edit();
        editor.putInt(key, value);
        editor.apply(); //异步写入提高效率
    }

    public static int getInt(String key, int defaultValue) {
        return mShare.getInt(key, defaultValue);
    }

    /**
     * No equality check here; each call issues a write.
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mShare.edit();
        editor.putBoolean(key, value);
        editor.apply(); //异步写入提高效率
    }

    /**
     * Returns a Boolean auto-boxed from the primitive read.
     */
    public static Boolean getBoolean(String key, boolean defaultValue) {
        return mShare.getBoolean(key, defaultValue);
    }



    /**
     * False when no session has been saved, or after logout.
     */
    public static Boolean isLogin() {
        return mShare.getBoolean(LOGIN, false);
    }

    /**
     * Clears the flag first, then the stored user JSON; both are asynchronous apply writes.
     */
    public static void logout() {
        putBoolean(LOGIN, false);
        putString(USER, "");
    }

    //将用户信息保存到SharedPreference
    public static void saveUser(ResponseUser user) {

        try {
            // The key names here must match those getLocalUser looks up, or the field is lost on
            // reload.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", user.getUserId());
            jsonObject.put("userToken", user.getUserToken());
            jsonObject.put("province", user.getProvince());
            jsonObject.put("city", user.getCity());
            jsonObject.put("latitude", user.getLatitude());
            jsonObject.put("longitude", user.getLongitude());
            jsonObject.put("nickname", user.getNickname());
            jsonObject.put("headImage", user.getHeadImage());
            jsonObject.put("lastLoginDate", user.getLastLoginDate());
            jsonObject.put("createDate", user.getCreateDate());
            jsonObject.put("isNewUser", user.getIsNewUser());
            jsonObject.put("phone", user.getPhone());
            putString(USER, jsonObject.toString());
            // The flag is set only after the user string is queued, and not at all if building the
            // JSON throws, since the catch skips it.
            putBoolean(LOGIN, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ResponseUser getLocalUser() {
        // A new ResponseUser is always returned, even with no stored data, so callers get an empty
        // object rather than null.
        ResponseUser user = new ResponseUser();

        try {
            String data = getString(USER, "");
            // Each key is copied only when present. If a value fails to convert, the exception
            // stops the copying and earlier fields stay set.
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("userId")) {
                    user.setUserId(jsonObject.getLong("userId"));
                }
                if (jsonObject.has("userToken")) {
                    user.setUserToken(jsonObject.getString("userToken"));
                }
                if (jsonObject.has("province")) {
                    user.setProvince(jsonObject.getString("province"));
                }
                if (jsonObject.has("city")) {
                    user.setCity(jsonObject.getString("city"));
                }
                if (jsonObject.has("latitude")) {
                    user.setLatitude(jsonObject.getString("latitude"));
                }
                if (jsonObject.has("longitude")) {
                    user.setLongitude(jsonObject.getString("longitude"));
                }
                if (jsonObject.has("nickname")) {
                    user.setNickname(jsonObject.getString("nickname"));
                }
                if (jsonObject.has("headImage")) {
                    user.setHeadImage(jsonObject.getString("headImage"));
                }
                if (jsonObject.has("lastLoginDate")) {
                    user.setLastLoginDate(jsonObject.getLong("lastLoginDate"));
                }
                if (jsonObject.has("createDate")) {
                    user.setCreateDate(jsonObject.getLong("createDate"));
                }
                if (jsonObject.has("isNewUser")) {
                    user.setIsNewUser(jsonObject.getInt("isNewUser"));
                }
                if (jsonObject.has("phone")) {
                    user.setPhone(jsonObject.getString("phone"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return user;
    }
}
