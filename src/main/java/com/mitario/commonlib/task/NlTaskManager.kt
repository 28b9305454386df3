/*
 * Process-wide singleton that queues ITask objects and starts them in one pass. addTask ignores
 * null and any task already queued by equals. start then walks the queue: it runs ready
 * main-thread tasks on the calling thread and hands the rest to a fixed pool of low-priority
 * threads, one per CPU. The current process name is read once from /proc at construction and is
 * only logged.
 */
package com.mitario.commonlib.task

import android.util.Log

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NlTaskManager private constructor() : ITaskManager<ITask> {
    private val TAG: String
    private val mTasks: LinkedList<ITask>
    private val autoIndex: AtomicInteger
    private val mCurProcessName: String
    private val mExecutor: ExecutorService
    override fun addTask(task: ITask?): ITaskManager<ITask> {
        if (task != null && !mTasks.contains(task)) {
            mTasks.add(task)
        }
        return this
    }

    override fun <K : ITask> addTasks(tasks: List<K>?): ITaskManager<ITask> {
        if (tasks != null) {
            for (task in tasks) {
                addTask(task)
            }
        }
        return this
    }

    override fun start() {
        Log.i(TAG, "start mCurProcessName " + mCurProcessName)
        if (mTasks == null) {
            return
        }

        //当前任务队列大小
        val size = mTasks.size
        //遍历整个任务队列
        var startIndex = 0
        while (!mTasks.isEmpty() && startIndex < size) {
            val task = mTasks.peek()
            Log.d(TAG, "process=> $mCurProcessName task=>  $task")
            //有些任务是有前置依赖关系的，如果前置关键的初始化未完成，就不能初始化
            if (task.isReady()) {
                // The task is removed before it runs, so a later call to start does not launch it
                // again.
                mTasks.poll()
                if (task.getInitThread() === InitThread.MAIN_THREAD) {
                    //主线程运行
                    task.run()
                } else {
                    //异步线程运行
                    mExecutor.execute(task)
                }
            }
            startIndex++
            Log.d(TAG, "startIndex $startIndex")
        }
    }


    /**
     * 取出队首任务，已准备好则启动
     */
    private fun ideaStart() {
        Log.d(TAG, "ideaStart")
        if (mTasks == null || mTasks.isEmpty()) {
            return
        }
        val task = mTasks.poll()
        Log.d(TAG, "task $task")
        if (task != null && task.isReady()) {
            if (task.getInitThread() === InitThread.MAIN_THREAD) {
                //主线程运行
                task.run()
            } else {
                //异步线程运行
                mExecutor.execute(task)
            }
        }
    }
    /**
     * Reads /proc/<pid>/cmdline and trims off characters up to a space, which includes the NUL
     * padding after the name. Returns an empty string when reading throws IOException.
     */
    private fun getProcessName(): String {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(File("/proc/" + android.os.Process.myPid() + "/cmdline")))
            return reader.readLine().trim { it <= ' ' }
        } catch (exception: IOException) {
            //读取失败时返回空字符串
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return ""
    }

    companion object {
        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        val instance: NlTaskManager
            get() = InstanceHolder.mInstance

        /**
         * The holder object is initialized on first access to instance, so the manager and its
         * pool are created lazily and only once.
         */
        private object InstanceHolder {
            val mInstance = NlTaskManager()
        }
    }

    init {
        TAG = javaClass.simpleName
        mTasks = LinkedList()
        autoIndex = AtomicInteger()
        mCurProcessName = getProcessName()
        mExecutor = Executors.newFixedThreadPool(CPU_COUNT,
                ThreadFactory { runnable ->
                    val thread = Thread(runnable)
                    //优先级读后台一些，避免CPU竞争，优先UI、动画、解码线程
                    thread.priority = Thread.MIN_PRIORITY
                    // Threads are named ZljTaskManager-thread-0, -1 and so on, counting up from
                    // autoIndex.
                    thread.name = "ZljTaskManager-thread-" + autoIndex.getAndIncrement()
                    thread
                })
    }
}
