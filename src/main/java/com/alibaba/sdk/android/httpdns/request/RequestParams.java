/*
 * Mutable settings for one request, shared by a request and its wrappers. Listeners read async,
 * requestedIpType, scheme, ignoreCache, ip and url when filling their records, and RetryRequest
 * sets async to true before each retry.
 */
package com.alibaba.sdk.android.httpdns.request;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.core.RequestConfig;

public class RequestParams {
    public String scheme = "http://";
    public String ip;
    public RequestConfig config;
    public String url;
    public int port;
    public String userAgent = "";
    public final String host;
    public int timeoutMs = 2000;
    public boolean async = false;
    public final RequestIpType ipType;
    /**
     * Unlike the final ipType, this is left null by both constructors and must be set afterwards.
     */
    public RequestIpType requestedIpType;
    public final boolean ignoreCache;

    public RequestParams(String scheme, String ip, int port, String host, int timeoutMs, RequestIpType ipType, boolean ignoreCache) {
        this.scheme = scheme;
        this.ip = ip;
        this.port = port;
        this.host = host;
        this.timeoutMs = timeoutMs;
        this.ipType = ipType;
        this.ignoreCache = ignoreCache;
    }

    /**
     * Same as the other constructor, with ignoreCache set to false.
     */
    public RequestParams(String scheme, String ip, int port, String host, int timeoutMs, RequestIpType ipType) {
        this.scheme = scheme;
        this.ip = ip;
        this.port = port;
        this.host = host;
        this.timeoutMs = timeoutMs;
        this.ipType = ipType;
        this.ignoreCache = false;
    }
}
