package com.mitario.lib_network.retrofit;

import android.app.Application;

/**
 * The Application that the network layer reads its stores from, and whether requests are logged.
 */
public class RxRetrofitApp {
    private static Application application;
    private static boolean debug = true;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        return debug;
    }
}
