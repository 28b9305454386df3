/*
 * Pairs a status code with the body text read from the transport; isSuccessful accepts only the
 * 2xx range.
 */
package com.ju.lib.datacommunication.network.http.core;

/**
 * The status and body text of a finished request.
 */
public class HiResponse {
    private final int mCode;
    private final String mBody;

    public HiResponse(int code, String body) {
        mCode = code;
        mBody = body;
    }

    public int getCode() {
        return mCode;
    }

    public String getBody() {
        return mBody;
    }

    public boolean isSuccessful() {
        // For example, 204 passes, while 199 and 304 fail.
        return mCode >= 200 && mCode < 300;
    }
}
