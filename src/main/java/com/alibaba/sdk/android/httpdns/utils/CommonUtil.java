/*
 * Small null-tolerant helpers for equality and for optional region names.
 */
package com.alibaba.sdk.android.httpdns.utils;

public class CommonUtil {
    /**
     * Null-safe equality.
     */
    public static boolean isEqual(Object a, Object b) {
        // Two nulls are equal; a null and a non-null never are.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A region name, "" for none.
     */
    public static String emptyIfNull(String region) {
        return region == null ? "" : region;
    }
}
