/*
 * Addresses for the "us" region: a and b hold IPv4 and IPv6 servers for the primary list, and c
 * and d hold one host name for the second list.
 */
package com.alibaba.sdk.android.httpdns.d;

public abstract class UsRegion {
    public static final String[] a = new String[]{
            "47.246.131.175",
            "47.246.131.141"};
    public static final String[] b = new String[]{
            "2404:2280:4000::2bb",
            "2404:2280:4000::23e"};
    public static final String[] c = new String[]{"resolvers-us.httpdns.aliyuncs.com"};
    public static final String[] d = new String[]{"resolvers-us.httpdns.aliyuncs.com"};
}
