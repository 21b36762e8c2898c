/*
 * Repeats the wrapped request after a failure up to retries extra times, so retries 2 allows three
 * attempts at most. Errors whose message names an account, signature, duration or host problem end
 * the loop at once without a retry.
 */
package com.alibaba.sdk.android.httpdns.request;

import java.io.IOException;

import org.json.JSONException;

public class RetryRequest<T> extends DelegatingRequest<T> {
    /**
     * Counts down with each retry and is not restored, so a second execute on this object gets
     * only what is left.
     */
    public int retries;

    public RetryRequest(Request<T> wrapped, int retries) {
        super(wrapped);
        this.retries = retries;
    }

    @Override
    public final Object execute() throws HttpDnsException, IOException, JSONException {
        while (true) {
            try {
                return super.execute();
            } catch (Throwable e) {
                if (e instanceof HttpDnsException) {
                    String message = ((HttpDnsException) e).getMessage();
                    if ("UnsignedInterfaceDisabled".equals(message) ||
                            "SignatureExpired".equals(message) ||
                            "InvalidSignature".equals(message) ||
                            "InvalidAccount".equals(message) ||
                            "AccountNotExists".equals(message) ||
                            "InvalidDuration".equals(message) ||
                            "InvalidHost".equals(message)) {
                        throw e;
                    }
                }
                if (this.retries <= 0) {
                    throw e;
                }
                // Marks the shared params async before the next attempt, so listeners reading
                // these params record the retry attempts as async.
                this.wrapped.getParams().async = true;
                this.retries--;
            }
        }
    }
}
