/*
 * Carries a server error code with its message; callers classify failures by message text, and two
 * exceptions are equal when class, code and message all match.
 */
package com.alibaba.sdk.android.httpdns.request;

import java.util.Arrays;

public class HttpDnsException extends Exception {
    public final int code;

    public HttpDnsException(int code, String message) {
        super(message);
        this.code = code;
    }

    public final boolean isAccountError() {
        // Matches three account messages, all of which are also on RetryRequest's no-retry list.
        String message = this.getMessage();
        return "UnsignedInterfaceDisabled".equals(message) || "InvalidAccount".equals(message) || "AccountNotExists".equals(message);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            HttpDnsException ex = (HttpDnsException) other;
            return this.code != ex.code ? false : this.getMessage().equals(ex.getMessage());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal exceptions get equal hash
        // codes.
        return Arrays.hashCode(new Object[]{this.code, this.getMessage()});
    }
}
