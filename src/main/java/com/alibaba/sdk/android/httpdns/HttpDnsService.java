package com.alibaba.sdk.android.httpdns;

import java.util.List;
import java.util.Map;

/**
 * One account's resolver: resolves a host, resolves hosts ahead, sets the time signed requests
 * use, and returns the session id.
 */
public interface HttpDnsService {
    void resolve(String host, RequestIpType type, Map<String, String> params, String cacheKey, ResolveHostCallback callback);

    void setPreResolveHosts(List<String> hosts, RequestIpType type);

    void setAuthCurrentTime(long authTime);

    String getSessionId();
}
