/*
 * Each execute starts a new thread that sends the request to the order endpoint through PayHttp.
 * The result goes to the callback on that thread, not the main thread. Success needs a non-empty
 * qrCode in the reply's data, which is wrapped into a PayOrderResponse.
 */
package com.obrilor.sdk.internal.net;

import com.obrilor.sdk.api.IRequestCallback;
import com.obrilor.sdk.api.callback.PayQrCode;
import com.obrilor.sdk.internal.ApiConfig;
import com.obrilor.sdk.internal.model.request.PayOrderRequest;
import com.obrilor.sdk.internal.model.response.PayOrderResponse;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates the order at the pay server and gets its QR code, on a background thread. The body is
 * signed with the app key (MD5 of body and key, header "sign").
 */
public class PayOrderTask {
    private final String mAppId;
    private final String mAppKey;
    private final IRequestCallback<PayOrderResponse> mCallback;

    public PayOrderTask(String appId, String appKey, IRequestCallback<PayOrderResponse> callback) {
        mAppId = appId;
        mAppKey = appKey;
        mCallback = callback;
    }

    public void execute(final PayOrderRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = request.toJson();
                    Map<String, String> headers = new HashMap<>();
                    headers.put("appId", mAppId);
                    // The sign covers the exact JSON string sent, followed by the key, so body and
                    // sign must come from the same toJson call.
                    headers.put("sign", md5(body + mAppKey));
                    JSONObject data = PayHttp.call(ApiConfig.BASE_URL + "/app/v1/sdk/pay/order", body, headers)
                            .optJSONObject("data");
                    // A missing data object and a missing qrCode both give an empty string, and so
                    // the no-qr-code failure.
                    String url = data == null ? "" : data.optString("qrCode");
                    if (url.isEmpty()) {
                        mCallback.onFailure(-1, "no qr code");
                        return;
                    }
                    PayOrderResponse response = new PayOrderResponse();
                    response.qrCode = new PayQrCode(url);
                    mCallback.onSuccess(response);
                } catch (PayHttp.Failure f) {
                    mCallback.onFailure(f.code, f.getMessage());
                }
            }
        }, "fun-pay-order").start();
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // A positive BigInteger with %032x gives 32 lowercase hex digits with leading zeros
            // kept: a digest starting 0x0a prints 0a, not a.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
