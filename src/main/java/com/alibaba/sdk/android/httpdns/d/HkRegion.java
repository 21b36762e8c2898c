/*
 * Addresses for the "hk" region: a and b hold IPv4 and IPv6 servers for the primary list, and c
 * and d hold one host name for the second list.
 */
package com.alibaba.sdk.android.httpdns.d;

public abstract class HkRegion {
    public static final String[] a = new String[]{
            "47.56.234.194",
            "47.56.119.115"};
    public static final String[] b = new String[]{
            "240b:4000:f10::178",
            "240b:4000:f10::188"};
    public static final String[] c = new String[]{"resolvers-hk.httpdns.aliyuncs.com"};
    public static final String[] d = new String[]{"resolvers-hk.httpdns.aliyuncs.com"};
}
