package com.alibaba.sdk.android.httpdns;

/**
 * A host's addresses; a type that was not asked for or not found is an empty array.
 */
public class HostIpResult {
    public final String[] a;
    public final String[] b;
    public final String c;

    public HostIpResult(String[] ips, String[] ipsv6, String extra) {
        a = ips;
        b = ipsv6;
        c = extra;
    }

    public String[] getIps() {
        return a;
    }

    public String[] getIpsv6() {
        return b;
    }

    public String getExtra() {
        return c;
    }
}
