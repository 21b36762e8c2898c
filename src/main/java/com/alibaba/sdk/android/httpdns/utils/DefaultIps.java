package com.alibaba.sdk.android.httpdns.utils;

import com.alibaba.sdk.android.httpdns.failover.ResolveResult;

public class DefaultIps {
    /**
     * The answer while lookups are throttled: no addresses, and never cached.
     */
    public static final ResolveResult fallback = new ResolveResult();
}
