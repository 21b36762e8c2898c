/*
 * Lets through at most one real lookup per 30 seconds for each instance and answers every other
 * call at once with DefaultIps.fallback. An accepted lookup is built as a Request with a
 * RequestPolicy, wrapped by a stats listener, then by a HostSwitchListener, and run on
 * secondaryExecutor as a RequestTask that reports to the callback.
 */
package com.alibaba.sdk.android.httpdns.failover;

import com.alibaba.sdk.android.httpdns.f.c;
import com.alibaba.sdk.android.httpdns.report.ErrorReporter;
import com.alibaba.sdk.android.httpdns.request.ListenedRequest;
import com.alibaba.sdk.android.httpdns.request.Request;
import com.alibaba.sdk.android.httpdns.request.RequestParams;
import com.alibaba.sdk.android.httpdns.request.RequestTask;
import com.alibaba.sdk.android.httpdns.request.ResultCallback;
import com.alibaba.sdk.android.httpdns.request.SessionStatsListener;
import com.alibaba.sdk.android.httpdns.utils.DefaultIps;

public class LookupThrottle implements ReplyHandler {

    // 上下文
    public final c context;

    // 状态对象
    public final ResolveState state;

    // 错误上报
    public final ErrorReporter reporter;

    // 上次请求时间
    public long lastRequestTime = 0L;

    public LookupThrottle(c context, ErrorReporter reporter, ResolveState state) {
        this.reporter = reporter;
        this.state = state;
        this.context = context;
    }

    @Override
    final public void handle(c context, final RequestParams params, ResultCallback callback) {
        long current = System.currentTimeMillis();
        // 距上次请求的时间间隔
        long delta = current - lastRequestTime;

        // 30 秒内重复请求直接返回默认结果
        if (delta < 30000) {
            callback.onResult(DefaultIps.fallback);
            return;
        } else {
            lastRequestTime = current;
        }

        // 1.创建请求
        RequestPolicy policy = new RequestPolicy(params.config);
        Request lookup = new Request<>(params, policy);

        // 2.请求监听
        SessionStatsListener stats = new SessionStatsListener(this.context.networkPolicy);
        ListenedRequest monitor = new ListenedRequest<>(lookup, stats);

        // 3.域名切换+状态管理
        HostSwitchListener host = new HostSwitchListener(context, reporter, state);
        // HostSwitchListener is outermost and wraps the stats listener, which wraps the lookup.
        final ListenedRequest monitorHost = new ListenedRequest<>(monitor, host);
        try {
            // If the executor throws, the error goes to callback.
            context.secondaryExecutor.execute(new RequestTask<>(monitorHost, callback));
        } catch (Throwable t) {
            callback.onError(t);
        }
    }
}
