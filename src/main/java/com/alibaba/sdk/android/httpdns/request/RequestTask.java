/*
 * Pairs a request with a callback so CallbackTask.run can execute it and deliver the outcome.
 */
package com.alibaba.sdk.android.httpdns.request;

public class RequestTask<T> extends CallbackTask<T> {
    public final Request request;

    public RequestTask(Request<T> request, ResultCallback<T> callback) {
        super(callback);
        this.request = request;
    }
}
