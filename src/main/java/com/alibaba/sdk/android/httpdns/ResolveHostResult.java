package com.alibaba.sdk.android.httpdns;

/**
 * What a resolve hands its callback: the error (None on success), a trace of where the answer
 * came from or why it failed, and the addresses, null on failure.
 */
public class ResolveHostResult {
    public final HostResolveError a;
    public final String b;
    public final HostIpResult c;

    public ResolveHostResult(HostResolveError error, String trace, HostIpResult result) {
        a = error;
        b = trace;
        c = result;
    }

    public HostResolveError getError() {
        return a;
    }

    public String getResolveResultTrace() {
        return b;
    }

    public HostIpResult getResult() {
        return c;
    }
}
