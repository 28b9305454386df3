/*
 * Single callback that hands over an Observable together with a method string.
 */
package com.mitario.lib_network.retrofit.listener;

import io.reactivex.Observable;

public interface HttpOnNextSubListener {
    /**
     * 成功后回调方法
     */
    void onNext(Observable observable, String method);
}
