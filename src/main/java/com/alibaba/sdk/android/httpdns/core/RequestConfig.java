package com.alibaba.sdk.android.httpdns.core;

import com.alibaba.sdk.android.httpdns.RequestIpType;

import java.util.Map;

/**
 * What one resolve asks for: the host, the address types, the caller's params and cache key.
 */
public class RequestConfig {
    public final String host;
    public final RequestIpType type;
    public final Map<String, String> params;
    public final String cacheKey;

    public RequestConfig(String host, RequestIpType type, Map<String, String> params, String cacheKey) {
        this.host = host;
        this.type = type;
        this.params = params;
        this.cacheKey = cacheKey;
    }
}
