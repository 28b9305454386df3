package com.mitario.pbook.tasks

import android.app.Application

import com.alibaba.android.arouter.launcher.ARouter
import com.mitario.commonlib.task.BaseTask

/**
 * 初始化ARouter
 */
class ARouterTask(var application: Application) : BaseTask() {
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
