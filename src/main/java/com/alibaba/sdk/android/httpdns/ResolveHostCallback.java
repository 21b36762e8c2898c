/*
 * Receives one resolve's outcome; a fresh cache hit calls it on the resolving thread.
 */
package com.alibaba.sdk.android.httpdns;

public interface ResolveHostCallback {
    void onResolved(ResolveHostResult result);
}
