package com.mitario.commonlib.asny;

import android.content.Context;

import io.reactivex.observers.DisposableObserver;

/**
 * Hands each item to onSuccess and an error to onFailure with a code: -1 when the error carries none.
 */
public abstract class BaseDisposableObserver<T> extends DisposableObserver<T> {

    protected Context mContext;

    public BaseDisposableObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(-1, e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(int errorCode, String errorMessage);
}
