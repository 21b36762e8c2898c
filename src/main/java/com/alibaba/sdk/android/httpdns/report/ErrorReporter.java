package com.alibaba.sdk.android.httpdns.report;

import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

/**
 * Reports failover events to the library log.
 */
public class ErrorReporter {
    public final void reportHostSwitch(int count) {
        HttpDnsLog.logWarning("every server failed since the last success, switches: " + count);
    }
}
