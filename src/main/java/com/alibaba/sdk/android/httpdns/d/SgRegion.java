/*
 * Addresses for the "sg" region: a and b hold IPv4 and IPv6 servers for the primary list, and c
 * and d hold one host name for the second list.
 */
package com.alibaba.sdk.android.httpdns.d;

public abstract class SgRegion {
    public static final String[] a = new String[]{
            "161.117.200.122",
            "47.74.222.190"};
    public static final String[] b = new String[]{
            "240b:4000:f10::178",
            "240b:4000:f10::188"};
    public static final String[] c = new String[]{"resolvers-sg.httpdns.aliyuncs.com"};
    public static final String[] d = new String[]{"resolvers-sg.httpdns.aliyuncs.com"};
}
