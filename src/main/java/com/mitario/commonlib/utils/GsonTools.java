package com.mitario.commonlib.utils;

import com.google.gson.Gson;

/**
 * JSON text to beans; null when the text is empty or no JSON of that shape.
 */
public class GsonTools {
    private static final Gson gson = new Gson();

    public static <T> T changeGsonToBean(String json, Class<T> cls) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            LogUtil.e("GsonTools", e.getMessage());
            return null;
        }
    }
}
