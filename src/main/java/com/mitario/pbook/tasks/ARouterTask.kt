package com.mitario.pbook.tasks

import android.app.Application

import com.alibaba.android.arouter.launcher.ARouter
import com.mitario.commonlib.task.BaseTask
import com.mitario.commonlib.task.InitThread

/**
 * 初始化ARouter
 */
class ARouterTask(var application: Application) : BaseTask() {
    /**
     * On the thread that starts the tasks, so that the router is ready before the first screen navigates.
     */
    override fun getInitThread() = InitThread.MAIN_THREAD

    /**
     * Init failure is only printed, so startup continues without a working router.
     */
    override fun call() {
        try {
            ARouter.init(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
