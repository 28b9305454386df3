/*
 * Builds one shared Retrofit ApiService on an OkHttp client with Gson parsing and RxJava 2 call
 * adapters. Callers get the instance through getInstance and then use getApiService. The
 * constructor runs only on the first getInstance call, so the Context passed on later calls has no
 * effect.
 */
package com.mitario.lib_network.apiservice;

import android.content.Context;

import com.jiongbull.jlog.JLog;
import com.mitario.lib_network.retrofit.HttpInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    /**
     * Given in milliseconds, so 20000 is 20 seconds; it is used for both the connect and the read
     * timeout.
     */
    public  static final int TIME_OUT = 20000;//联网超时
    public static final int LONG_TIME_OUT = 2000000;//长联网超时
    private ApiService apiService;
    private static volatile Api mApi;


    private Api(Context c) {
        //创建okhttp
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)//设置超时时间
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)//设置读写时间
                .addInterceptor(new HttpInterceptor())//按domain头换主机
                .retryOnConnectionFailure(true);//设置是否自动重连
        // Relative paths in ApiService resolve against this base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://app.service.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        apiService = retrofit.create(ApiService.class);

    }

    /**
     * 自定义打印log
     *
     * @param msg
     */
    private static void logJson(String msg) {
        JLog.json("万播", msg);
    }


    /**
     * 获取单例
     */
    public static Api getInstance(Context c) {
        // Locking on every call stops two threads from each building a client. mApi is volatile,
        // so other threads see the finished reference.
        synchronized (Api.class) {
            if (mApi == null) {
                mApi = new Api(c);
            }
        }
        return mApi;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
