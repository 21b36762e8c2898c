package com.alibaba.sdk.android.httpdns;

import java.util.List;
import java.util.Map;

/**
 * One account's resolver: a resolves a host, c resolves hosts ahead, b sets the time signed
 * requests use, d returns the session id.
 */
public interface HttpDnsService {
    void a(String host, RequestIpType type, Map<String, String> params, String cacheKey, ResolveHostCallback callback);

    void c(List<String> hosts, RequestIpType type);

    void b(long authTime);

    String d();
}
