/*
 * Builds GET URIs under one base address, each tagged with the app's package name. It runs them
 * through a shared HiHttpClient and parses the JSON body into the requested bean class. Every read
 * goes through get, which logs a non-2xx status or any thrown exception and turns it into null.
 * report is the one asynchronous path: it posts a JSON body and passes no callback.
 */
package com.ju.component.rights.gamesdk.data;

import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ju.component.rights.gamesdk.entity.PayStatusBean;
import com.ju.component.rights.gamesdk.entity.PayStatusResponse;
import com.ju.component.rights.gamesdk.entity.RestTimeInfo;
import com.ju.component.rights.gamesdk.entity.SdkSceneResponse;
import com.ju.component.rights.gamesdk.util.SdkEnv;
import com.ju.component.rights.gamesdk.util.SdkLog;
import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpStack;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Blocking calls to the rights server (scene config, rest time, pay status, reports). Each returns
 * null when the call or its parsing fails.
 */
public class RightsRepository {
    static final String BASE_URL = "https://rights.vendor.example/api/rights/v1";
    private static final RightsRepository INSTANCE = new RightsRepository();

    private final HiHttpClient mClient = new HiHttpClient(new HttpStack(new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()));

    public static RightsRepository getInstance() {
        return INSTANCE;
    }

    public SdkSceneResponse fetchScene() {
        return get(uri("/scene").build(), SdkSceneResponse.class);
    }

    public RestTimeInfo.RestTimeBean.ExtInfo fetchRestTime() {
        RestTimeInfo info = get(uri("/rest-time").build(), RestTimeInfo.class);
        // resultCode defaults to -1 in RestTimeBean, so a reply without it fails like any non-zero
        // code. For example, resultCode 0 with an extInfo returns that extInfo, and resultCode 3
        // returns null.
        return info == null || info.response == null || info.response.resultCode != 0 ? null : info.response.extInfo;
    }

    public PayStatusBean queryPayStatus(String orderId, String extraInfo) {
        // A null extraInfo is sent as an empty parameter, so the query always carries both keys.
        PayStatusResponse r = get(uri("/pay/status").appendQueryParameter("orderId", orderId)
                .appendQueryParameter("extraInfo", extraInfo == null ? "" : extraInfo).build(), PayStatusResponse.class);
        return r == null ? null : r.response;
    }

    public PayStatusBean queryPayStatusSimple(String orderId) {
        PayStatusResponse r = get(uri("/pay/status").appendQueryParameter("orderId", orderId).build(),
                PayStatusResponse.class);
        return r == null ? null : r.response;
    }

    public void report(String json) {
        // The null callback means the outcome is never observed; the non-null body makes HttpStack
        // send a POST.
        mClient.enqueue(new HiRequest(BASE_URL + "/report", json), null);
    }

    private Uri.Builder uri(String path) {
        // packageName comes from SdkEnv and is empty until SdkEnv.start has stored the app
        // context.
        return Uri.parse(BASE_URL + path).buildUpon().appendQueryParameter("packageName", SdkEnv.getPackageName());
    }

    private <T> T get(Uri uri, Class<T> type) {
        try {
            HiResponse response = mClient.execute(new HiRequest(uri.toString(), null));
            // Only 2xx bodies are parsed. A 404, for example, logs the path with "answered 404"
            // and returns null.
            if (!response.isSuccessful()) {
                SdkLog.log(uri.getPath() + " answered " + response.getCode());
                return null;
            }
            return LoganSquare.parse(response.getBody(), type);
        } catch (Exception e) {
            SdkLog.log(uri.getPath() + " failed: " + e);
            return null;
        }
    }
}
