/*
 * Answers every HttpDnsService call locally: resolve fails at once, the two setters only log a
 * warning, and no session id exists.
 */
package com.alibaba.sdk.android.httpdns.impl;

import com.alibaba.sdk.android.httpdns.HostResolveError;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.ResolveHostCallback;
import com.alibaba.sdk.android.httpdns.ResolveHostResult;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

import java.util.List;
import java.util.Map;

/**
 * The service handed out for an empty account id: every resolve fails with InvalidAccount and
 * nothing is sent.
 */
public class ErrorImpl implements HttpDnsService {
    @Override
    public void resolve(String host, RequestIpType type, Map<String, String> params, String cacheKey, ResolveHostCallback callback) {
        // The callback runs synchronously on the caller's thread, before resolve returns, with
        // null as the last argument.
        callback.onResolved(new ResolveHostResult(HostResolveError.InvalidAccount, "empty account", null));
    }

    @Override
    public void setPreResolveHosts(List<String> hosts, RequestIpType type) {
        // The hosts and type are ignored; the warning shows only when HttpDnsLog.enabled is set.
        HttpDnsLog.logWarning("pre resolve with empty account");
    }

    @Override
    public void setAuthCurrentTime(long authTime) {
        HttpDnsLog.logWarning("auth time with empty account");
    }

    @Override
    public String getSessionId() {
        return null;
    }
}
