/*
 * Wraps one private SharedPreferences file in typed get and save pairs; each read returns the
 * caller's default when the key is absent. Saves go through apply, which updates the in-memory
 * values at once and writes to disk in the background. The big-string pair skips the preferences
 * file and uses the default MMKV instance, which needs no Context but must already be initialised.
 */
package com.mitario.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.Set;

/**
 * Every key lives in one preferences file; the big strings, which need no Context, in MMKV.
 * The key constants equal the literals that other screens write and read.
 */
public class SPUtils {
    public static final String WXUSERINFO_OPENID = "wxUserInfo_openId";
    public static final String MEMBER_ID = "memberId";
    public static final String KEY_EXCHANGE_ID = "exchangeId";
    public static final String KEY_HUAN_TOKEN = "userToken";

    /**
     * Every typed method reads and writes this one file, so all types share one key space; saving
     * an int under a key that holds a string makes getString throw ClassCastException.
     */
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    /**
     * The returned set must not be modified; to change the stored values, save a new set.
     */
    public static Set<String> getSetString(Context context, String key, Set<String> defValue) {
        return sp(context).getStringSet(key, defValue);
    }

    public static void saveSetString(Context context, String key, Set<String> value) {
        sp(context).edit().putStringSet(key, value).apply();
    }

    public static String getBigString(String key) {
        // An absent key returns an empty string, never null.
        return MMKV.defaultMMKV().getString(key, "");
    }

    public static void saveBigString(String key, String value) {
        // Writes straight to MMKV with no apply or commit step.
        MMKV.defaultMMKV().putString(key, value);
    }
}
