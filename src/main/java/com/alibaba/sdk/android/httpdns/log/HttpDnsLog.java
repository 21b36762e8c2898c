package com.alibaba.sdk.android.httpdns.log;

import android.util.Log;

/**
 * Library log, silent until a is set.
 */
public class HttpDnsLog {
    public static boolean a = false;

    public static void a(String msg) {
        if (a) {
            Log.d("httpdns", msg);
        }
    }

    public static void b(String msg, Throwable throwable) {
        if (a) {
            Log.e("httpdns", msg, throwable);
        }
    }

    public static void c(String msg) {
        if (a) {
            Log.w("httpdns", msg);
        }
    }
}
