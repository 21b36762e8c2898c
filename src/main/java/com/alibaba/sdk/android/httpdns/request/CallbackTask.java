/*
 * Runs a request on whatever thread executes this Runnable and hands its result, or any Throwable
 * it throws, to the optional callback.
 */
package com.alibaba.sdk.android.httpdns.request;

public abstract class CallbackTask<T> implements Runnable {
    
    public final ResultCallback callback;

    @Override
    public final void run() {
        try {
            // Expects to be a RequestTask; a failed cast is caught below like any other error.
            Object o = ((RequestTask) this).request.execute();
            if (callback != null) {
                callback.onResult(o);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if(callback != null) {
                callback.onError(e);
            }
        }
    }

    public CallbackTask(ResultCallback<T> callback) {
        this.callback = callback;
    }
}
