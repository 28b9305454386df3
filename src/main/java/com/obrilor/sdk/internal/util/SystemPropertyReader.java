package com.obrilor.sdk.internal.util;

/**
 * Reads a system property through android.os.SystemProperties (not public API); null if absent.
 */
public class SystemPropertyReader {

    public static String get(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, key);
            return (String) value;
        } catch (Exception e) {
            return null;
        }
    }
}
