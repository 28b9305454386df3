/*
 * Reads and writes string values in the private "userinfo" SharedPreferences file, using keys the
 * caller supplies.
 */
package com.mitario.lib_network.retrofit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SPManager {

    public static String getUserInfo(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // A missing key returns an empty string.
        return sp.getString(key, "");
    }

    public static void  setUserInfo(Context context, String key, String value) {
        // Null or empty values are ignored, so this method can't clear an existing entry.
        if(!TextUtils.isEmpty(value)){
            SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // commit writes synchronously, and its boolean result is discarded.
            editor.putString(key, value).commit();
        }

    }
}
