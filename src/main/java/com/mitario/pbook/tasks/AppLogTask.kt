/*
 * Startup task that initializes the AppLog logger with false and a log name; any failure is
 * printed, not rethrown.
 */
package com.mitario.pbook.tasks

import com.belbera.lib.log.AppLog
import com.mitario.commonlib.task.BaseTask

/**
 * 初始化 AppLog 日志记录工具
 */
class AppLogTask : BaseTask() {
    override fun call() {
        try {
            AppLog.init(false, "yueyue_log")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
