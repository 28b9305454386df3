/*
 * Turns any upstream Throwable into an error Observable that carries the exception built by
 * FactoryException.analysisExcetpion, and logs the raw message first.
 */
package com.mitario.lib_network.retrofit.http.func;

import android.util.Log;

import com.mitario.lib_network.retrofit.exception.FactoryException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * des:对服务器返回的错误进行一次转换，转换为我们自定义的异常
 */
public class ExceptionFunc implements Function< Throwable,  Observable> {


    @Override
    public Observable apply(Throwable throwable) {
        Log.e("Tag","-------->"+throwable.getMessage());
        // Returning Observable.error keeps the stream failed, now with the converted exception.
        return Observable.error(FactoryException.analysisExcetpion(throwable));
    }
}
