/*
 * Writes plugin messages to Android's log under the tag HttpDnsPlugin, only while the shared
 * static flag is on, skipping null or empty messages.
 */
package com.aliyun.ams.httpdns;

import android.text.TextUtils;
import android.util.Log;

public abstract class HttpDnsPluginLog {
    public static boolean enabled = false;

    public static void logDebug(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (enabled) {
            Log.d("HttpDnsPlugin", msg);
        }
    }

    public static void logError(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (enabled) {
            Log.e("HttpDnsPlugin", msg);
        }
    }
}
