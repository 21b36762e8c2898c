package com.alibaba.sdk.android.httpdns;

/**
 * A host's addresses; a type that was not asked for or not found is an empty array.
 */
public class HostIpResult {
    public final String[] ips;
    public final String[] ipsv6;
    public final String extra;

    public HostIpResult(String[] ips, String[] ipsv6, String extra) {
        this.ips = ips;
        this.ipsv6 = ipsv6;
        this.extra = extra;
    }

    public String[] getIps() {
        return ips;
    }

    public String[] getIpsv6() {
        return ipsv6;
    }

    public String getExtra() {
        return extra;
    }
}
