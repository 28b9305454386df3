/*
 * Runnable task contract whose defaults make a task ready at once and run it off the main thread.
 * NlTaskManager reads only getInitThread and isReady.
 */
package com.mitario.commonlib.task

interface ITask : Runnable {
    /**
     * 在哪个线程运行，默认在子线程运行
     */
    fun getInitThread(): InitThread? {
        return InitThread.SUB_THREAD
    }

    /**
     *  任务执行优先级
     */
    fun getPriority(): Int
    /**
     * 是否已经准备好启动,默认是立即启动
     */
    fun isReady(): Boolean {
        return true
    }

    /**
     * 在哪个进程运行
     */
    fun getInitProcess(): InitProcess?
}
