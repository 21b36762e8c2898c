package com.alibaba.sdk.android.httpdns.failover;

import com.alibaba.sdk.android.httpdns.request.ResultCallback;

/**
 * Gets a resolve's ResolveResult, or the error that ended it.
 */
public interface ResolveCallback extends ResultCallback<ResolveResult> {
}
