package com.mitario.lib_network.retrofit.Api;

import android.app.Activity;

import com.mitario.lib_network.retrofit.http.HttpManager;
import com.mitario.lib_network.retrofit.listener.HttpOnNextListener;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import retrofit2.Retrofit;

/**
 * A BaseApi that sends its requests through an HttpManager for one listener and one screen.
 */
public class HttpManagerApi extends BaseApi {
    private final HttpManager manager;

    public HttpManagerApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        manager = new HttpManager(onNextListener, appCompatActivity);
    }

    public HttpManagerApi(HttpOnNextListener onNextListener, Activity activity) {
        manager = new HttpManager(onNextListener, activity);
    }

    public HttpManagerApi(HttpOnNextListener onNextListener, RxFragment fragment) {
        manager = new HttpManager(onNextListener, fragment);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return null;
    }

    protected Retrofit getRetrofit() {
        return manager.getReTrofit(getConnectionTime(), getBaseUrl());
    }

    /**
     * Bound to the activity: the request ends when it is destroyed.
     */
    protected void doHttpDealA(Observable observable) {
        manager.httpDealA(observable, this);
    }

    /**
     * For a plain Activity: not bound to its lifecycle.
     */
    protected void doHttpDealActivity(Observable observable) {
        manager.httpDealActivity(observable, this);
    }

    protected void doHttpDealF(Observable observable) {
        manager.httpDealF(observable, this);
    }
}
