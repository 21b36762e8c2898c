package com.alibaba.sdk.android.httpdns.failover;

import com.alibaba.sdk.android.httpdns.f.c;
import com.alibaba.sdk.android.httpdns.request.RequestParams;
import com.alibaba.sdk.android.httpdns.request.ResultCallback;

/**
 * Sends a resolve request for an account and answers the callback.
 */
public interface ReplyHandler {
    void handle(c context, RequestParams params, ResultCallback callback);
}
