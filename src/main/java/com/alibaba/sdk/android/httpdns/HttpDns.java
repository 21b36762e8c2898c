package com.alibaba.sdk.android.httpdns;

import com.alibaba.sdk.android.httpdns.f.e_2;

/**
 * Entry point: one service per account id, kept by a.
 */
public class HttpDns {
    // e_2 never calls its factory, so none is handed in.
    public static final e_2 a = new e_2(null);

    public static HttpDnsService a(String accountId) {
        return a.a(accountId);
    }
}
