package com.alibaba.sdk.android.httpdns.p;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The library's executors, shared by all accounts: one sends resolves, one throttled lookups, one
 * waits on requests in flight. Their threads report uncaught exceptions to e.CrashLogger.
 */
public class ThreadPools {
    private static final ExecutorService resolvePool = Executors.newCachedThreadPool(threadFactory("httpdns-resolve"));
    private static final ExecutorService lookupPool = Executors.newSingleThreadExecutor(threadFactory("httpdns-lookup"));
    private static final ExecutorService waitPool = Executors.newCachedThreadPool(threadFactory("httpdns-wait"));

    private static ThreadFactory threadFactory(final String name) {
        return runnable -> {
            final Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            thread.setUncaughtExceptionHandler(new com.alibaba.sdk.android.httpdns.e.CrashLogger());
            return thread;
        };
    }

    public static ExecutorService resolveExecutor() {
        return resolvePool;
    }

    public static ExecutorService lookupExecutor() {
        return lookupPool;
    }

    public static ExecutorService waitExecutor() {
        return waitPool;
    }
}
