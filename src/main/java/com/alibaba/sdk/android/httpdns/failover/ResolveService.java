/*
 * Chooses, per request, how an account's resolve is sent, based on a status that can change
 * between requests. In DISABLE, handle delegates to the LookupThrottle built in the constructor.
 * Otherwise it wraps a Request in three listener layers and a RetryRequest, then runs it as a
 * RequestTask on the context's resolveExecutor, which answers the callback.
 */
package com.alibaba.sdk.android.httpdns.failover;

import com.alibaba.sdk.android.httpdns.f.c;
import com.alibaba.sdk.android.httpdns.report.ErrorReporter;
import com.alibaba.sdk.android.httpdns.request.ListenedRequest;
import com.alibaba.sdk.android.httpdns.request.ModeStatsListener;
import com.alibaba.sdk.android.httpdns.request.Request;
import com.alibaba.sdk.android.httpdns.request.RequestParams;
import com.alibaba.sdk.android.httpdns.request.RequestStatsListener;
import com.alibaba.sdk.android.httpdns.request.RequestTask;
import com.alibaba.sdk.android.httpdns.request.ResultCallback;
import com.alibaba.sdk.android.httpdns.request.RetryRequest;

/**
 * An account's resolve path and its status. NORMAL and PRE_DISABLE send the request with one
 * retry, switching servers on failure; DISABLE hands it to the throttle.
 */
public class ResolveService implements ResolveState, ReplyHandler {
    public enum Status {NORMAL, PRE_DISABLE, DISABLE}

    /**
     * Volatile, so a status written on another thread is seen by the next handle call.
     */
    public volatile Status status = Status.NORMAL;
    public final ErrorReporter reporter;
    public final LookupThrottle throttle;

    public ResolveService(c context, ErrorReporter reporter) {
        this.reporter = reporter;
        this.throttle = new LookupThrottle(context, reporter, this);
    }

    @Override
    public final void handle(c context, RequestParams params, ResultCallback callback) {
        // The status is read once per request; a request already queued keeps its path even if the
        // status changes afterwards.
        if (status == Status.DISABLE) {
            throttle.handle(context, params, callback);
            return;
        }
        Request request = new Request<>(params, new RequestPolicy(params.config));
        ListenedRequest stats = new ListenedRequest<>(request, new RequestStatsListener(context.networkPolicy));
        // Mode 2 marks a pre-resolve, which always skips the cache.
        ListenedRequest mode = new ListenedRequest<>(stats, new ModeStatsListener(params.ignoreCache ? 2 : 1, context.networkPolicy));
        // HostSwitchListener is the outermost layer, and the RetryRequest around it allows one
        // retry of the whole chain.
        ListenedRequest host = new ListenedRequest<>(mode, new HostSwitchListener(context, reporter, this));
        context.resolveExecutor.execute(new RequestTask<>(new RetryRequest<>(host, 1), callback));
    }
}
