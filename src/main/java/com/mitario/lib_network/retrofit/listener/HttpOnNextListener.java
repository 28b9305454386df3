/*
 * Receives a request's string result or its ApiException, each paired with a method string.
 */
package com.mitario.lib_network.retrofit.listener;

import com.mitario.lib_network.retrofit.exception.ApiException;

public interface HttpOnNextListener {
    /**
     * 成功后回调方法
     */
    void onNext(String resulte, String method);

    void onError(ApiException e, String method);
}
