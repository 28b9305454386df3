package com.obrilor.sdk.api;

/**
 * Result of one pay-server request; may be called on any thread.
 */
public interface IRequestCallback<T> {
    void onFailure(int errCode, String msg);

    void onSuccess(T t);
}
