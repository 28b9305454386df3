package com.ju.component.rights.gamesdk.util;

import android.content.Context;

/**
 * The SDK's own preferences; defaults apply until SdkEnv.appContext is set.
 */
public class SdkPrefs {
    private static final String NAME = "gamesdk_prefs";

    public static int getInt(String key, int def) {
        Context context = SdkEnv.appContext;
        if (context == null) {
            return def;
        }
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, def);
    }
}
