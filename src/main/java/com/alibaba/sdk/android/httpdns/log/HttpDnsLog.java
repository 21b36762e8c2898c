/*
 * Routes debug, warning and error messages to android.util.Log under the tag "httpdns", each gated
 * by one flag.
 */
package com.alibaba.sdk.android.httpdns.log;

import android.util.Log;

/**
 * Library log, silent until enabled is set.
 */
public class HttpDnsLog {
    /**
     * Static, so one switch covers every account; each call checks it, so a change takes effect
     * from the next message.
     */
    public static boolean enabled = false;

    public static void logDebug(String msg) {
        if (enabled) {
            Log.d("httpdns", msg);
        }
    }

    public static void logError(String msg, Throwable throwable) {
        if (enabled) {
            Log.e("httpdns", msg, throwable);
        }
    }

    public static void logWarning(String msg) {
        if (enabled) {
            Log.w("httpdns", msg);
        }
    }
}
