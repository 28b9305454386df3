/*
 * OkHttp interceptor that rebuilds each outgoing request. It adds a Keep-Alive Connection header
 * and, when the default MMKV instance holds a non-empty token, an Authorization header with that
 * token unchanged.
 */
package com.mitario.lib_network.retrofit.http.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.mitario.commonlib.utils.SPUtils;
import com.mitario.lib_network.retrofit.RxRetrofitApp;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ReadCookiesInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {

    // newBuilder copies the current request so headers can be added without touching the chain's
    // request.
    Request.Builder builder = chain.request().newBuilder();

    // Stored cookies are only logged here, not attached to the request
    Set<String> preferences = SPUtils.getSetString(RxRetrofitApp.getApplication(), "pref_cookies",
        new HashSet<String>());
    for (String cookie : preferences) {
      Log.v("RxRetrofit", "Adding Header: " + cookie);
    }
    builder.addHeader("Connection", "Keep-Alive");
    String value = MMKV.defaultMMKV().getString("token", "");
    // A missing token comes back as the empty default and is skipped, so no blank Authorization
    // header is sent.
    if (!TextUtils.isEmpty(value)) {
      builder.addHeader("Authorization",value);
    }

    // Passes the rebuilt request, with its added headers, on down the chain.
    return chain.proceed(builder.build());

  }

}
