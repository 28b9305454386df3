/*
 * Runs one GET through PayHttp on a new thread and reports to the callback on that thread. It
 * passes the phone string on success, or the Failure's code and message, such as 404.
 */
package com.obrilor.sdk.internal.net;

import android.content.Context;

import com.obrilor.sdk.api.IRequestCallback;
import com.obrilor.sdk.internal.ApiConfig;

import org.json.JSONObject;

/**
 * Gets the customer-service phone from the pay server, on a background thread. A server with no
 * phone answers 404 with a message to show.
 */
public class PhoneQueryTask {
    private final Context mContext;
    private final IRequestCallback<String> mCallback;

    public PhoneQueryTask(Context context, IRequestCallback<String> callback) {
        mContext = context;
        mCallback = callback;
    }

    public void execute(Void... unused) {
        // Read on the caller's thread before the thread starts. A null context sends an empty pkg.
        final String pkg = mContext == null ? "" : mContext.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = PayHttp.call(ApiConfig.BASE_URL + "/app/v1/sdk/contact/phone?pkg=" + pkg,
                            null, null).optJSONObject("data");
                    // No data object, or data without a phone, still succeeds with an empty
                    // string.
                    mCallback.onSuccess(data == null ? "" : data.optString("phone"));
                } catch (PayHttp.Failure f) {
                    mCallback.onFailure(f.code, f.getMessage());
                }
            }
        }, "fun-phone").start();
    }
}
