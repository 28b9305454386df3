/*
 * Records cookies only after the rest of the chain has produced the response, storing them through
 * SPUtils with the network layer's Application as the Context.
 */
package com.mitario.lib_network.retrofit.http.interceptor;

import com.mitario.commonlib.utils.SPUtils;
import com.mitario.lib_network.retrofit.RxRetrofitApp;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the Set-Cookie values of each answer under "pref_cookies", where ReadCookiesInterceptor reads them.
 */
public class SaveCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> cookies = response.headers("Set-Cookie");
        // Only a response that has Set-Cookie headers replaces the stored set; any other response
        // leaves the earlier cookies in place.
        if (!cookies.isEmpty()) {
            // RxRetrofitApp.init must already have run, since its Application supplies the Context
            // for the preferences file.
            SPUtils.saveSetString(RxRetrofitApp.getApplication(), "pref_cookies", new HashSet<>(cookies));
        }
        return response;
    }
}
