/*
 * Holds a fixed URL and body plus a mutable tag code and tag. Each instance gets a process-wide
 * unique id from an atomic counter. HttpStack posts when the body is non-null and sends a GET
 * otherwise.
 */
package com.ju.lib.datacommunication.network.http.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request of HiHttpClient: a GET, or a POST when a body is given.
 */
public class HiRequest {
    /**
     * incrementAndGet keeps ids unique across threads without locking; the first id is 1.
     */
    private static final AtomicInteger sIds = new AtomicInteger();

    /**
     * There is no equals override, so HttpStack's running map tells requests apart by instance.
     */
    private final int mId = sIds.incrementAndGet();
    private final String mUrl;
    private final String mBody;
    private int mTagCode;
    private Object mTag;

    public HiRequest(String url, String body) {
        mUrl = url;
        mBody = body;
    }

    public int getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getBody() {
        return mBody;
    }

    public int getTagCode() {
        return mTagCode;
    }

    public void setTagCode(int tagCode) {
        mTagCode = tagCode;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
