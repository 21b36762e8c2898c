package com.alibaba.sdk.android.httpdns.model;

import com.alibaba.sdk.android.httpdns.RequestIpType;

/**
 * A record of a resolve attempt: the server (origin), the request URL (host), what was asked and
 * what came back.
 */
public class IpRecord extends NetworkRecord {
    public String origin;
    public String host;
    public boolean async;
    public RequestIpType type;
    public boolean http;
    public boolean ignoreCache;
    public int ipFlags;
    public String description;
    public String[] ips;
    public String[] ipsv6;

    public final void setOptions(boolean async, RequestIpType type, boolean http, boolean ignoreCache) {
        this.async = async;
        this.type = type;
        this.http = http;
        this.ignoreCache = ignoreCache;
    }

    public final void setIpFlags(int flags) {
        this.ipFlags = flags;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setIpList(String[] ips, String[] ipsv6) {
        this.ips = ips;
        this.ipsv6 = ipsv6;
    }
}
