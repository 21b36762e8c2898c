package com.alibaba.sdk.android.httpdns.p;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The library's executors, shared by all accounts: d sends resolves, g throttled lookups, b waits
 * on requests in flight. Their threads report uncaught exceptions to e.a.
 */
public class c {
    private static final ExecutorService a = Executors.newCachedThreadPool(a("httpdns-resolve"));
    private static final ExecutorService c = Executors.newSingleThreadExecutor(a("httpdns-lookup"));
    private static final ExecutorService e = Executors.newCachedThreadPool(a("httpdns-wait"));

    private static ThreadFactory a(final String name) {
        return runnable -> {
            final Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            thread.setUncaughtExceptionHandler(new com.alibaba.sdk.android.httpdns.e.a());
            return thread;
        };
    }

    public static ExecutorService d() {
        return a;
    }

    public static ExecutorService g() {
        return c;
    }

    public static ExecutorService b() {
        return e;
    }
}
