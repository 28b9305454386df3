package com.mitario.commonlib.utils;

import android.util.Log;

/**
 * android.util.Log under one default tag; a null message is logged as "null".
 */
public class LogUtil {
    private static final String TAG = "kxxq";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
