package com.mitario.commonlib.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The server describes a picture as a JSON object of paths, e.g. {"main":"a.png","HD":"a_hd.png","badge":"b.png"}.
 * Each getter returns its path, or "" when the JSON or the key is missing.
 */
public class YuedaoImgJsonUtil {

    public static String getMainImage(String imageJson) {
        return get(imageJson, "main");
    }

    public static String getHDImage(String imageJson) {
        return get(imageJson, "HD");
    }

    public static String getBadgeImage(String imageJson) {
        return get(imageJson, "badge");
    }

    private static String get(String imageJson, String key) {
        try {
            JsonObject object = JsonParser.parseString(imageJson).getAsJsonObject();
            JsonElement value = object.get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
