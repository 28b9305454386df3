package com.ju.lib.datacommunication.network.http.core;

/**
 * Result of HiHttpClient.enqueue, called on the HTTP stack's thread.
 */
public interface ICallback {
    void onSuccess(HiRequest request, HiResponse response);

    void onFailure(HiRequest request, HttpException e);
}
