package com.alibaba.sdk.android.httpdns.d;

/**
 * Server lists for the default region: a and b go into the first list built in f.c, c and d into
 * the second. No addresses are given for it, so all four hold the region's resolver host name,
 * as b of region "pre" does.
 */
public abstract class DefaultRegion {
    public static final String[] a = new String[]{"resolvers-cn.httpdns.aliyuncs.com"};
    public static final String[] b = new String[]{"resolvers-cn.httpdns.aliyuncs.com"};
    public static final String[] c = new String[]{"resolvers-cn.httpdns.aliyuncs.com"};
    public static final String[] d = new String[]{"resolvers-cn.httpdns.aliyuncs.com"};
}
