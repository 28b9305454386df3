/*
 * Static helpers that read single fields out of JSON text, turn a JSON object into ContentValues
 * for inserts, dump database cursor rows into a JSON array string, and load a text asset. Parse
 * and IO failures are printed and turned into a fallback value rather than thrown, except in
 * getInsertValue, which passes JSONException to the caller.
 */
package com.mitario.pbook.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitario.commonlib.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * The contains test is a plain substring check on the raw text, so a key that appears only as
     * a value still reaches the parser; getString then throws, the exception is caught, and the
     * result is null. Null or empty input also gives null.
     */
    public static String getJsonValue(String obj, String key) {
        String res = null;
        try {
            if (!TextUtils.isEmpty(obj) && obj.contains(key)) {
                JSONObject jsonObject = new JSONObject(obj);
                res = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * Uses the same guard and catch as getJsonValue, so a missing key, a non-boolean value or
     * unparseable text all yield false.
     */
    public static boolean getJsonBoole(String obj, String key) {
        boolean res = false;
        try {
            if (!TextUtils.isEmpty(obj) && obj.contains(key)) {
                JSONObject jsonObject = new JSONObject(obj);
                res = jsonObject.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * Returns defaultval on empty input, a missing key, or a value that getInt cannot convert.
     */
    public static int getJsonInt(String obj, String key,int defaultval) {
        int res = defaultval;
        try {
            if (!TextUtils.isEmpty(obj) && obj.contains(key)) {
                JSONObject jsonObject = new JSONObject(obj);
                res = jsonObject.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * The default is passed in as an int and widened to double, so it cannot carry a fraction.
     */
    public static double getJsonDouble(String obj, String key,int defaultval) {
        double res = defaultval;
        try {
            if (!TextUtils.isEmpty(obj) && obj.contains(key)) {
                JSONObject jsonObject = new JSONObject(obj);
                res = jsonObject.getDouble(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Each key becomes one column entry, and its value is stored as a String obtained through
     * getString.
     */
    public static ContentValues getInsertValue(String json) throws JSONException {
        ContentValues cv = new ContentValues();
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            cv.put(key, jsonObject.getString(key));
        }
        return cv;
    }
    //获取表中json
    public static String getJson(Cursor cursor, String[] columns) {
        // Rows are read from the cursor's current position onward with moveToNext, and each row
        // becomes one object keyed by column name. A null cursor gives an empty array, "[]".
        JsonArray jsArray = new JsonArray();
        if (cursor != null) {
            // A null or empty column list means every column the cursor has.
            if (columns == null || columns.length == 0)
                columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JsonObject jsonObject = new JsonObject();
                for (int i = 0; i < columns.length; i++) {
                    int index = cursor.getColumnIndex(columns[i]);
                    // Requested names that the cursor does not have are skipped rather than
                    // failing the whole row.
                    if (index >= 0) {
                        String string = cursor.getString(index);
                        LogUtil.i(TAG, "getJson:key= " + columns[i] + " string= " + string);
                        jsonObject.addProperty(columns[i], string);
                    }
                }
                jsArray.add(jsonObject);
            }
            // The cursor is closed here, so the caller cannot reuse it after this call.
            if (!cursor.isClosed())
                cursor.close();
        }
        return jsArray.toString();
    }

    //读取assets json
    public static String getAssetsJson(String fileName, Context context){
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                // readLine drops line breaks, so lines are joined with nothing between them. This
                // is harmless for JSON but changes line-based text.
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // On an IO error, whatever was read so far is returned, which may be an empty string.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

}
