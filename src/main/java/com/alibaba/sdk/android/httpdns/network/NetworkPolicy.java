package com.alibaba.sdk.android.httpdns.network;

import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.model.NetworkRecord;

/**
 * Receives the stats listeners' records of each request attempt and logs them.
 */
public class NetworkPolicy {
    public final void report(NetworkRecord record) {
        HttpDnsLog.logDebug(record.getClass().getSimpleName() + " status " + record.status + ", " + record.averageCost + " ms");
    }
}
