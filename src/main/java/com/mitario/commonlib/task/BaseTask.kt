/*
 * Base task that runs call only when isReady is true. After call returns it sets the volatile
 * isFinish flag and logs the elapsed milliseconds. Subclasses supply call, and the priority is 0.
 */
package com.mitario.commonlib.task

import android.util.Log

abstract class BaseTask : ITask {
    protected var TAG = "BaseTask=="

    //判断是否已经初始化完成
    @Volatile
    protected var isFinish = false

    /**
     * The result is named after the calling thread, not read from the process.
     */
    override fun getInitProcess(): InitProcess {
        return InitProcess(Thread.currentThread().name ?: "")
    }

    override fun run() {
        if (isReady()) {
            val startTime = System.currentTimeMillis()
            call()
            isFinish = true
            val endTime = System.currentTimeMillis()
            Log.d(INIT_TASK_TAG, Thread.currentThread().name + "  完成=> " + TAG + " 耗时=》 " + (endTime - startTime))
        }
    }

    override fun getPriority(): Int {
        return 0
    }

    abstract fun call()
    companion object {
        private const val INIT_TASK_TAG = "ZljInitTask"
    }
}
