/*
 * Serialises a string-keyed map with Gson into an OkHttp request body typed as UTF-8 JSON.
 */
package com.mitario.commonlib.utils;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A map as a JSON request body.
 */
public class MapToJsonUtil {
    /**
     * Parsed once and reused for every body this class builds.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody MapToJSon(Map<String, Object> map) {
        return RequestBody.create(JSON, new Gson().toJson(map));
    }
}
