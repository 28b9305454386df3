/*
 * Writes SDK messages to the Android log at info level under one tag.
 */
package com.ju.component.rights.gamesdk.util;

import android.util.Log;

public class SdkLog {
    private static final String TAG = "GameSdk";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
