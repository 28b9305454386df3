package com.mitario.commonlib.application;

import android.app.Application;

/**
 * Keeps the running Application for code that has no Context of its own.
 */
public class BaseApplication extends Application {

    private static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }
}
