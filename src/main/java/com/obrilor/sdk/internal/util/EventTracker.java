/*
 * Builds the event JSON on the caller's thread, then posts it through PayHttp on a new thread,
 * dropping any failure.
 */
package com.obrilor.sdk.internal.util;

import android.content.ContentValues;
import android.content.Context;

import com.obrilor.sdk.internal.ApiConfig;
import com.obrilor.sdk.internal.net.PayHttp;

import org.json.JSONObject;

/**
 * Sends a cashier event to the pay server, fire and forget.
 */
public class EventTracker {

    public static void report(Context context, String event, ContentValues values) {
        final JSONObject json = new JSONObject();
        try {
            json.put("event", event).put("pkg", context == null ? "" : context.getPackageName());
            if (values != null) {
                for (String key : values.keySet()) {
                    // Runs after event and pkg are set, so a value with either key replaces them.
                    json.put(key, values.get(key));
                }
            }
        } catch (Exception e) {
            // Any error while building drops the event without sending it.
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sent with no headers and no sign.
                    PayHttp.call(ApiConfig.BASE_URL + "/app/v1/sdk/event", json.toString(), null);
                } catch (PayHttp.Failure ignored) {
                }
            }
        }, "fun-event").start();
    }
}
