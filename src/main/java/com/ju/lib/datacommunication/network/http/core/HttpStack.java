/*
 * Turns HiRequests into OkHttp calls, either blocking through execute or asynchronous through
 * enqueue. Each call in flight is kept in a concurrent map keyed by its request, so cancel and
 * cancelAll can reach it. newCall rejects URLs it cannot parse and applies any host override. It
 * posts the body as JSON when one is present. IO failures surface as HttpException with ERROR_IO,
 * and unparsable URLs with ERROR_UNKNOW.
 */
package com.ju.lib.datacommunication.network.http.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The transport under HiHttpClient, handed on to OkHttp. When the system property kxxq.server is
 * set, every request goes to its scheme, host and port with the request's own path and query.
 */
public class HttpStack {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient mClient;
    /**
     * A ConcurrentHashMap, because enqueue callbacks remove entries on OkHttp's threads while
     * callers add and cancel on others.
     */
    private final Map<HiRequest, Call> mRunning = new ConcurrentHashMap<>();
    /**
     * Null when no override is set.
     */
    private HttpUrl mSettingsHost;

    public HttpStack(OkHttpClient client) {
        mClient = client;
    }

    public HiResponse execute(HiRequest request) throws HttpException {
        Call call = newCall(request);
        mRunning.put(request, call);
        // try-with-resources closes the response and its body after string() has read the body
        // fully.
        try (Response response = call.execute()) {
            return new HiResponse(response.code(), response.body() == null ? "" : response.body().string());
        } catch (IOException e) {
            // Only IOException is mapped; runtime exceptions from OkHttp propagate unchanged,
            // though finally still removes the entry.
            throw new HttpException(HiHttpClient.ERROR_IO, e.getMessage());
        } finally {
            // Runs on success and on failure alike, so a finished request does not stay in the
            // map.
            mRunning.remove(request);
        }
    }

    public void enqueue(final HiRequest request, final ICallback callback) {
        Call call;
        try {
            call = newCall(request);
        } catch (HttpException e) {
            if (callback != null) callback.onFailure(request, e);
            return;
        }
        mRunning.put(request, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // The entry is removed before notifying, so the callback already sees the request
                // as no longer running.
                mRunning.remove(request);
                if (callback != null) callback.onFailure(request, new HttpException(HiHttpClient.ERROR_IO, e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                mRunning.remove(request);
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                if (callback != null) callback.onSuccess(request, new HiResponse(response.code(), body));
            }
        });
    }

    public void cancel(HiRequest request) {
        // Removing first makes a second cancel, or a cancel after the request finished, do
        // nothing.
        Call call = mRunning.remove(request);
        if (call != null) call.cancel();
    }

    public void cancelAll() {
        // Iterates a snapshot, because cancel removes entries from the map itself.
        for (HiRequest request : getRunningRequests()) {
            cancel(request);
        }
    }

    public Iterable<HiRequest> getRunningRequests() {
        // Returns a copy, so callers can iterate while calls finish.
        return new ArrayList<>(mRunning.keySet());
    }

    /**
     * Reads the server setting again (before each request).
     */
    public void initDynamicAddress() {
        String server = System.getProperty("kxxq.server");
        // A property that is unset, empty or unparsable by HttpUrl leaves no override.
        mSettingsHost = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
    }

    public String getSystemSettingsHost() {
        return mSettingsHost == null ? "" : mSettingsHost.toString();
    }

    private Call newCall(HiRequest request) throws HttpException {
        // Reading the property again here means a change applies to the next request without
        // building a new stack.
        initDynamicAddress();
        HttpUrl url = HttpUrl.parse(request.getUrl());
        if (url == null) {
            throw new HttpException(HiHttpClient.ERROR_UNKNOW, "bad url " + request.getUrl());
        }
        if (mSettingsHost != null) {
            // Path and query stay the request's own. For example, an https URL on port 443 with an
            // override on plain http port 8080 becomes http on port 8080, with the same path and
            // query.
            url = url.newBuilder().scheme(mSettingsHost.scheme()).host(mSettingsHost.host())
                    .port(mSettingsHost.port()).build();
        }
        Request.Builder builder = new Request.Builder().url(url);
        // A null body means GET; an empty string still posts.
        if (request.getBody() != null) {
            builder.post(RequestBody.create(JSON, request.getBody()));
        }
        return mClient.newCall(builder.build());
    }
}
