/*
 * Base for request decorators: execute passes straight to the wrapped request unless overridden,
 * and getParams always returns the wrapped request's parameters, so stacked wrappers share one
 * RequestParams.
 */
package com.alibaba.sdk.android.httpdns.request;

import java.io.IOException;

import org.json.JSONException;

public abstract class DelegatingRequest<T> extends Request<T> {
    public final Request wrapped;

    public DelegatingRequest(Request<T> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Object execute() throws HttpDnsException, IOException, JSONException {
        return this.wrapped.execute();
    }

    @Override
    public final RequestParams getParams() {
        return this.wrapped.getParams();
    }
}
