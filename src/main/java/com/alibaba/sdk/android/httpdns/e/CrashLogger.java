/*
 * Logs an uncaught exception as an error, with its thread name and message, and then prints its
 * stack trace. An exception raised while logging is printed, not rethrown.
 */
package com.alibaba.sdk.android.httpdns.e;

import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

public class CrashLogger implements Thread.UncaughtExceptionHandler {

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            HttpDnsLog.logError("Catch an uncaught exception, " + thread.getName() + ", error message: " + throwable.getMessage(), throwable);
            throwable.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
