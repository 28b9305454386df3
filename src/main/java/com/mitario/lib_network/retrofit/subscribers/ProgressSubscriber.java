package com.mitario.lib_network.retrofit.subscribers;

import com.mitario.lib_network.retrofit.Api.BaseApi;
import com.mitario.lib_network.retrofit.exception.FactoryException;
import com.mitario.lib_network.retrofit.listener.HttpOnNextListener;

import java.lang.ref.SoftReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a request's answer, or its failure as an ApiException, to the listener under the api's method
 * name, while the listener is still there. The screen is not used: screens show their own wait dialogs.
 */
public class ProgressSubscriber<T> implements Observer<T> {
    private final BaseApi api;
    private final SoftReference<HttpOnNextListener> listener;

    public ProgressSubscriber(BaseApi api, SoftReference<HttpOnNextListener> listener, SoftReference<?> context) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (listener.get() != null) {
            listener.get().onNext((String) t, api.getMethod());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (listener.get() != null) {
            listener.get().onError(FactoryException.analysisExcetpion(e), api.getMethod());
        }
    }

    @Override
    public void onComplete() {
    }
}
