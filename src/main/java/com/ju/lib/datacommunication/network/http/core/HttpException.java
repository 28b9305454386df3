package com.ju.lib.datacommunication.network.http.core;

/**
 * A request that could not be sent or answered; code is one of HiHttpClient's ERROR_ values.
 */
public class HttpException extends Exception {
    private final int mCode;

    public HttpException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
