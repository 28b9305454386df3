/*
 * Keeps one process-wide cached thread pool, so that every caller shares it and tasks run off the
 * caller's thread.
 */
package com.ju.component.account.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background executor for blocking server calls.
 */
public class ThreadPoolUtil {
    private static final ThreadPoolUtil INSTANCE = new ThreadPoolUtil();

    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones, with no upper
     * bound on threads.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static ThreadPoolUtil getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
