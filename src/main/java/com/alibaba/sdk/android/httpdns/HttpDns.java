package com.alibaba.sdk.android.httpdns;

import com.alibaba.sdk.android.httpdns.f.e_2;

/**
 * Entry point: one service per account id, kept by services.
 */
public class HttpDns {
    // e_2 never calls its factory, so none is handed in.
    public static final e_2 services = new e_2(null);

    public static HttpDnsService getService(String accountId) {
        return services.getService(accountId);
    }
}
