package com.mitario.lib_network.retrofit;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * A request that names another server in its "domain" header (e.g. "domain:http://host") goes to that
 * scheme, host and port, with its path and query kept; the header itself is not sent.
 */
public class HttpInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String domain = request.header("domain");
        HttpUrl target = domain == null ? null : HttpUrl.parse(domain);
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().removeHeader("domain").url(url).build());
    }
}
