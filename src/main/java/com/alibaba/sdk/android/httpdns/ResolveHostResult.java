package com.alibaba.sdk.android.httpdns;

/**
 * What a resolve hands its callback: the error (None on success), a trace of where the answer
 * came from or why it failed, and the addresses, null on failure.
 */
public class ResolveHostResult {
    public final HostResolveError error;
    public final String trace;
    public final HostIpResult result;

    public ResolveHostResult(HostResolveError error, String trace, HostIpResult result) {
        this.error = error;
        this.trace = trace;
        this.result = result;
    }

    public HostResolveError getError() {
        return error;
    }

    public String getResolveResultTrace() {
        return trace;
    }

    public HostIpResult getResult() {
        return result;
    }
}
