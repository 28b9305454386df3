/*
 * Runs Retrofit requests described by a BaseApi and delivers their results to a caller-supplied
 * listener. Each request gets a fresh OkHttpClient and Retrofit built from the BaseApi's timeout
 * and base URL, and the BaseApi then supplies the Observable. That Observable goes through one
 * operator chain: network retry, error mapping, result mapping, I/O-thread subscription and
 * main-thread delivery. The host passed to the constructor picks the path: an RxAppCompatActivity
 * or RxFragment host ends the stream on that host's DESTROY event, while a plain Activity host
 * gets no lifecycle binding. Listener and host are held through SoftReferences.
 */
package com.mitario.lib_network.retrofit.http;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.mitario.commonlib.utils.LogUtil;
import com.mitario.lib_network.retrofit.Api.BaseApi;
import com.mitario.lib_network.retrofit.HeaderInterceptor;
import com.mitario.lib_network.retrofit.HttpInterceptor;
import com.mitario.lib_network.retrofit.RxRetrofitApp;
import com.mitario.lib_network.retrofit.exception.RetryWhenNetworkException;
import com.mitario.lib_network.retrofit.http.func.ExceptionFunc;
import com.mitario.lib_network.retrofit.http.func.ResulteFunc;
import com.mitario.lib_network.retrofit.http.interceptor.ReadCookiesInterceptor;
import com.mitario.lib_network.retrofit.http.interceptor.SaveCookiesInterceptor;
import com.mitario.lib_network.retrofit.listener.HttpOnNextListener;
import com.mitario.lib_network.retrofit.listener.HttpOnNextSubListener;
import com.mitario.lib_network.retrofit.subscribers.ProgressSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpManager {

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built object; that shared instance has every listener and host field null.
     */
    private static volatile HttpManager INSTANCE;

    /*软引用结果回调*/
    private SoftReference<HttpOnNextListener> onNextListener;
    /**
     * Each constructor sets exactly one of onNextListener and onNextSubListener and leaves the
     * other null, so the null checks in the deal methods let at most one delivery branch run.
     */
    private SoftReference<HttpOnNextSubListener> onNextSubListener;
    /*软引用*/
    private SoftReference<RxAppCompatActivity> appCompatActivity;
    /**
     * Only the Activity constructor sets this field, and httpDealA reads it to decide whether to
     * skip lifecycle binding.
     */
    private SoftReference<Activity> appActivity;
    private SoftReference<RxFragment> appFragment;

    /**
     * 构造方法私有
     */
    private HttpManager() {

    }

    /**
     * 获取单例
     */
    public static HttpManager getInstance() {
        // The unlocked check lets later calls skip synchronization, and the second check inside
        // the lock stops two racing threads from each creating an instance.
        if (INSTANCE==null){
            synchronized (HttpManager .class){
                if (INSTANCE==null){
                    INSTANCE=new HttpManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The public constructors each build a separate instance tied to one listener and one host;
     * they never touch the singleton.
     */
    public HttpManager(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        this.onNextListener = new SoftReference<>(onNextListener);
        this.appCompatActivity = new SoftReference<>(appCompatActivity);
    }

    public HttpManager(HttpOnNextListener onNextListener,Activity activity) {
        this.onNextListener = new SoftReference<>(onNextListener);
        this.appActivity = new SoftReference<>(activity);
    }

    public HttpManager(HttpOnNextSubListener onNextSubListener, RxAppCompatActivity appCompatActivity) {
        this.onNextSubListener = new SoftReference<>(onNextSubListener);
        this.appCompatActivity = new SoftReference<>(appCompatActivity);
    }

    public HttpManager(HttpOnNextListener onNextListener, RxFragment fragment) {
        this.onNextListener = new SoftReference<>(onNextListener);
        this.appFragment = new SoftReference<>(fragment);
    }

    public HttpManager(HttpOnNextSubListener onNextSubListener, RxFragment fragment) {
        this.onNextSubListener = new SoftReference<>(onNextSubListener);
        this.appFragment = new SoftReference<>(fragment);
    }

    /**
     * Used for activity hosts: it builds a Retrofit client, asks basePar for its Observable, and
     * leaves the choice of lifecycle binding to httpDealA.
     */
    public void doHttpDealA(BaseApi basePar) {
        Retrofit retrofit = getReTrofit(basePar.getConnectionTime(), basePar.getBaseUrl());
        Observable observable = basePar.getObservable(retrofit);
        httpDealA(observable, basePar);
    }

    public void doHttpDealF(BaseApi basePar) {
        Retrofit retrofit = getReTrofit(basePar.getConnectionTime(), basePar.getBaseUrl());
        Observable observable = basePar.getObservable(retrofit);
        httpDealF(observable, basePar);
    }

    /**
     * A new client is built on every call, with no caching. connectionTime is in seconds, so a
     * value of 6 gives a 6 s connect timeout. Retrofit's baseUrl throws IllegalArgumentException
     * for a URL it cannot parse.
     */
    public Retrofit getReTrofit(int connectionTime, String baseUrl) {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectionTime, TimeUnit.SECONDS);  //设置网络超时连接时间
        if (RxRetrofitApp.isDebug()) {                  //debug状态下设置日志拦截器
            builder.addInterceptor(getHttpLoggingInterceptor());
        }
        // interceptors().add is the same as addInterceptor. Application interceptors run in the
        // order they are added: logging (debug builds only), cookie reading, cookie saving,
        // HttpInterceptor, then HeaderInterceptor.
        builder.interceptors().add(new ReadCookiesInterceptor());
        builder.interceptors().add(new SaveCookiesInterceptor());
        builder.addInterceptor(new HttpInterceptor());
        builder.addInterceptor(new HeaderInterceptor());     //添加header信息
        //creat retrofit
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl);
        return retrofit.build();
    }

    /*处理Activity相关网络请求*/
    public void httpDealA(Observable observable, BaseApi basePar) {
        // A plain activity has no lifecycle events to bind to: its requests go as httpDealActivity's.
        if (appActivity != null) {
            httpDealActivity(observable, basePar);
            return;
        }
        // retryWhen sits before onErrorResumeNext, so retries run on the raw error and
        // ExceptionFunc sees only what is left after them. The bindUntilEvent step needs
        // appCompatActivity to have been set by an RxAppCompatActivity constructor, with its
        // referent still reachable.
        Observable observablePart = observable
                .retryWhen(new RetryWhenNetworkException(basePar.getRetryCount(),
                        basePar.getRetryDelay(), basePar.getRetryIncreaseDelay()))  //异常处理
                .onErrorResumeNext(new ExceptionFunc())                             //异常处理
                .map(new ResulteFunc())                                             //异常处理
                .subscribeOn(Schedulers.io())                                      //耗时在子线程
                .unsubscribeOn(Schedulers.io())
                .compose(appCompatActivity.get().bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());                        //回调在主线程
        // The sub-listener receives the prepared but unsubscribed Observable together with the
        // method name. Retrofit's RxJava Observables are cold, so no request is sent until that
        // listener subscribes.
        if (onNextSubListener != null && onNextSubListener.get() != null) {
            onNextSubListener.get().onNext(observablePart, basePar.getMethod());
        }  //肯定返回数据，外部使用
        if (onNextListener != null && onNextListener.get() != null) {                   //肯定返回数据，外部使用
            // A ProgressSubscriber subscribes here and starts the request, receiving the listener
            // and the host reference.
            observablePart.subscribe(new ProgressSubscriber(basePar, onNextListener, appCompatActivity));
        }

    }

    /*处理activity相关网络请求*/
    public void httpDealActivity(Observable observable, BaseApi basePar) {
        // The chain is the same as httpDealA's minus the lifecycle binding, so it runs until it
        // finishes or its subscriber disposes it.
        Observable observablePart = observable
                .retryWhen(new RetryWhenNetworkException(basePar.getRetryCount(),
                        basePar.getRetryDelay(), basePar.getRetryIncreaseDelay()))  //异常处理
                .onErrorResumeNext(new ExceptionFunc())                             //异常处理
                .map(new ResulteFunc())                                             //异常处理
                .subscribeOn(Schedulers.io())                                      //耗时在子线程
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());                        //回调在主线程
        if (onNextSubListener != null && onNextSubListener.get() != null) {
            onNextSubListener.get().onNext(observablePart, basePar.getMethod());
        }  //肯定返回数据，外部使用
        if (onNextListener != null && onNextListener.get() != null) {                   //肯定返回数据，外部使用
            // appCompatActivity is passed as is, even though the Activity constructor leaves it
            // unset.
            observablePart.subscribe(new ProgressSubscriber(basePar, onNextListener, appCompatActivity));
        }

    }

    /*处理Fragment相关网络请求*/
    public void httpDealF(Observable observable, BaseApi basePar) {
        // The stream ends on the fragment's DESTROY event, which needs appFragment to be set and
        // its referent still reachable.
        Observable observablePart = observable
                .retryWhen(new RetryWhenNetworkException(basePar.getRetryCount(),
                        basePar.getRetryDelay(), basePar.getRetryIncreaseDelay()))  //异常处理
                .onErrorResumeNext(new ExceptionFunc())                             //异常处理
                .map(new ResulteFunc())                                             //异常处理
                .subscribeOn(Schedulers.io())                                      //耗时在子线程
                .unsubscribeOn(Schedulers.io())
                .compose(appFragment.get().bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());                        //回调在主线程
        if (onNextSubListener != null && onNextSubListener.get() != null) {
            onNextSubListener.get().onNext(observablePart, basePar.getMethod());
        }  //肯定返回数据，外部使用
        if (onNextListener != null && onNextListener.get() != null) {                   //肯定返回数据，外部使用
            // The subscriber gets the fragment's host activity in a new SoftReference.
            // Fragment.getActivity returns null while the fragment is detached.
            FragmentActivity activity = appFragment.get().getActivity();
            SoftReference compatActivity = new SoftReference<>(activity);
            observablePart.subscribe(new ProgressSubscriber(basePar, onNextListener, compatActivity));
        }

    }

    /*打印返回数据*/
    private HttpLoggingInterceptor getHttpLoggingInterceptor() {
        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Every line is logged at error level under the tag "net"; level BODY includes
                // request and response headers and bodies.
                LogUtil.e("net", message);
            }
        });
        loggingInterceptor.setLevel(level);
        return loggingInterceptor;
    }


}
