/*
 * Wraps a request so a listener sees its start, its result or its failure, while the wrapped
 * outcome passes through unchanged. Listener exceptions are printed and swallowed, so reporting
 * does not change what execute returns or throws.
 */
package com.alibaba.sdk.android.httpdns.request;

import java.io.IOException;

import org.json.JSONException;

public class ListenedRequest<T> extends DelegatingRequest<T> {
    public final RequestListener listener;

    public ListenedRequest(Request<T> wrapped, RequestListener listener) {
        super(wrapped);
        this.listener = listener;
    }

    @Override
    public final Object execute() throws HttpDnsException, IOException, JSONException {
        try {
            if (listener != null) {
                try {
                    // If getParams or onStart throws, onStart is skipped but the request still
                    // runs.
                    wrapped.getParams();
                    listener.onStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Object result = wrapped.execute();
            if (listener != null) {
                try {
                    listener.onSuccess(wrapped.getParams(), result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        } catch (Throwable e2) {
            if (listener != null) {
                try {
                    listener.onFailure(wrapped.getParams(), e2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            throw e2;
        }
    }

    public interface RequestListener {
        void onStart();

        void onFailure(RequestParams request, Throwable error);

        void onSuccess(RequestParams request, Object result);
    }
}
