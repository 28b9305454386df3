/*
 * Holds per-request settings with defaults; subclasses build their Retrofit Observable in
 * getObservable. Only cache and method have setters, so every other value stays at its default
 * here.
 */
package com.mitario.lib_network.retrofit.Api;

import com.mitario.commonlib.urlconfig.UrlConfig;

import io.reactivex.Observable;
import retrofit2.Retrofit;

/**
 * One request's settings: base URL, connect timeout (seconds), retries on network errors (delays in ms)
 * and the method name that tags its answer.
 */
public abstract class BaseApi {
    private String baseUrl = UrlConfig.BASE_URL;
    private int connectionTime = 10;
    /**
     * With these defaults, one retry follows a network failure after 100 ms; each further retry,
     * if more were allowed, would wait another 100 ms.
     */
    private int retryCount = 1;
    private long retryDelay = 100;
    private long retryIncreaseDelay = 100;
    private boolean cache;
    /**
     * Empty by default, so answers are tagged with "" until setMethod is called.
     */
    private String method = "";

    public abstract Observable getObservable(Retrofit retrofit);

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getConnectionTime() {
        return connectionTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public long getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
