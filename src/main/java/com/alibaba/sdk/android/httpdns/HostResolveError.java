package com.alibaba.sdk.android.httpdns;

/**
 * Outcome of a resolve: None, an account the server or the caller refused, another server
 * answer, or no answer at all.
 */
public enum HostResolveError {
    None, InvalidAccount, ServerError, NetworkError
}
