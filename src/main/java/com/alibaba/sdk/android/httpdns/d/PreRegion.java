/*
 * Addresses for the "pre" region: a holds one IPv4 server and b a host name for the primary list,
 * and c and d hold that host name for the second list.
 */
package com.alibaba.sdk.android.httpdns.d;

public abstract class PreRegion {
    public static final String[] a = new String[]{
            "106.11.190.18"};
    public static final String[] b = new String[]{
            "resolvers-cn-pre.httpdns.aliyuncs.com"};
    public static final String[] c = new String[]{"resolvers-cn-pre.httpdns.aliyuncs.com"};
    public static final String[] d = new String[]{"resolvers-cn-pre.httpdns.aliyuncs.com"};
}
