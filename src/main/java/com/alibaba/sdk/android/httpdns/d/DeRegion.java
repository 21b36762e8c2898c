/*
 * Addresses for the "de" region: a and b hold IPv4 and IPv6 servers for the primary list, and c
 * and d hold one host name for the second list.
 */
package com.alibaba.sdk.android.httpdns.d;

public abstract class DeRegion {
    public static final String[] a = new String[]{
            "47.89.80.182",
            "47.246.146.77"};
    public static final String[] b = new String[]{
            "2404:2280:3000::176",
            "2404:2280:3000::188"};
    public static final String[] c = new String[]{"resolvers-de.httpdns.aliyuncs.com"};
    public static final String[] d = new String[]{"resolvers-de.httpdns.aliyuncs.com"};
}
