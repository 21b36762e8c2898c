/*
 * Receives a task's result, or the Throwable that ended it.
 */
package com.alibaba.sdk.android.httpdns.request;

public interface ResultCallback<T> {
    void onResult(Object o);
    void onError(Throwable e);
}
