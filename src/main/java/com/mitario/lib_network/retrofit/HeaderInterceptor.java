package com.mitario.lib_network.retrofit;

import com.mitario.commonlib.urlconfig.UrlConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The last step before a request leaves: with kxxq.server set it goes to that server, its path and query
 * kept (UrlConfig.serverUrl); unset, it is sent as it is.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = HttpUrl.get(UrlConfig.serverUrl(request.url().toString()));
        if (url.equals(request.url())) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
