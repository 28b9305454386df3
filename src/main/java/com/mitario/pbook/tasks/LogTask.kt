/*
 * Startup task that configures JLog for debug output and for hourly log files in a directory named
 * after the app. Only warnings, errors and WTF entries are written to file, and any exception
 * during setup is printed and swallowed.
 */
package com.mitario.pbook.tasks

import android.content.Context

import com.jiongbull.jlog.JLog
import com.jiongbull.jlog.constant.LogLevel
import com.jiongbull.jlog.constant.LogSegment
import com.jiongbull.jlog.constant.ZoneOffset
import com.mitario.commonlib.task.BaseTask
import com.mitario.pbook.R

/**
 * Log日志初始化 Task
 */
class LogTask(var context: Context) : BaseTask() {
    override fun call() {
        try {
            initJLog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initJLog() {
        // Only these three levels reach the log file; lower levels are left out of file output.
        val levels: MutableList<LogLevel> = ArrayList()
        levels.add(LogLevel.WARN)
        levels.add(LogLevel.ERROR)
        levels.add(LogLevel.WTF)
        JLog.init()
            .setDebug(true)
            .writeToFile(true)//export logs to file
            .setLogSegment(LogSegment.ONE_HOUR)//one log file per hour
            .setLogDir(".a" + context.getString(R.string.app_name) + "V4")//log directory
            .setZoneOffset(ZoneOffset.P0800)//hour offset
            .setTimeFormat("yyyy年MM月dd日 HH时mm分ss秒")//time format
            .setLogLevelsForFile(levels)
            .setPackagedLevel(1)
    }
}
