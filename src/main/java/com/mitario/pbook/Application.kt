package com.mitario.pbook

import android.app.Activity
import android.os.Bundle
import com.mitario.commonlib.task.NlTaskManager
import com.mitario.commonlib.utils.LoginManager
import com.mitario.commonlib.utils.ToastUtil
import com.mitario.lib_network.application.NetWorkApplication
import com.mitario.pbook.config.ProjectConfig
import com.mitario.pbook.tasks.AppLogTask
import com.mitario.pbook.tasks.ARouterTask
import com.mitario.pbook.tasks.LogTask

/**
 * The app: after the network layer's start it readies the toasts and the login channel, and runs the
 * start-up tasks (the router on this thread, the logs in the pool).
 */
class Application : NetWorkApplication() {

    override fun onCreate() {
        super.onCreate()
        application = this
        ToastUtil.init(this)
        LoginManager.init(ProjectConfig.getChannelId())
        registerActivityLifecycleCallbacks(ForegroundCallbacks())
        NlTaskManager.instance.addTask(ARouterTask(this)).addTask(AppLogTask()).addTask(LogTask(this)).start()
    }

    /**
     * Counts the started activities: the app is in the foreground while one is.
     */
    private class ForegroundCallbacks : android.app.Application.ActivityLifecycleCallbacks {
        private var started = 0

        override fun onActivityStarted(activity: Activity) {
            isInFore = ++started > 0
        }

        override fun onActivityStopped(activity: Activity) {
            isInFore = --started > 0
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        @JvmStatic
        lateinit var application: Application

        @JvmStatic
        var isInFore = false
    }
}
