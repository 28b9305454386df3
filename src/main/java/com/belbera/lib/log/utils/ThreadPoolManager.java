/*
 * Holds one lazily created ThreadPoolExecutor for running background tasks. Core size is the CPU
 * count and the maximum is twice that plus one, but since the work queue is unbounded, tasks wait
 * in the queue once all core threads are busy and no extra threads are created.
 */
package com.belbera.lib.log.utils;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThreadPoolManager {


    private static ThreadPoolManager instance = null;
    private final ExecutorService executorService;

    private ThreadPoolManager() {
        //核心线程数：手机CPU的数量
        int corePoolSize = Runtime.getRuntime().availableProcessors();

        //线程池最大线程数
        int maxPoolSize = corePoolSize * 2 + 1;

        //临时线程最多存活间隔时间
        long keepAliveTime = 0L;

        //指定上面keepAliveTime的时间单位  毫秒
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        //一个阻塞队列，用来存储等待执行的任务
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

        //产生线程的工厂，使用默认的
        ThreadFactory threadFactory = Executors.defaultThreadFactory();

        // keepAliveTime of 0 applies only to threads above core size; core threads stay alive.
        executorService = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                timeUnit,
                workQueue,
                threadFactory
        );
    }

    public static ThreadPoolManager getInstance() {
        if (null == instance) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    // 向线程池中执行任务
    public final void executeTask(@Nullable Runnable runnable) {
        if (executorService != null) {
            executorService.execute(runnable);
        }
    }

    //向线程池中执行任务
    public final void executeTasks(@NotNull LinkedList<Runnable> runnableList) {
        // Tasks are submitted in list order but may finish in any order.
        for (Runnable runnable : runnableList) {
            if (executorService != null) {
                executorService.execute(runnable);
            }
        }
    }
}
