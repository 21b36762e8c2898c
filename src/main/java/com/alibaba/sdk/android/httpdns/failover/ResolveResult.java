/*
 * Holds a parsed answer as a list of typed address arrays, plus the extra text and an expiry time
 * in milliseconds as RequestPolicy sets it. ips scans items for the requested type.
 */
package com.alibaba.sdk.android.httpdns.failover;

import com.alibaba.sdk.android.httpdns.RequestIpType;

import java.util.ArrayList;
import java.util.List;

/**
 * A server's answer: one item per address type found, the extra text and when it expires.
 */
public class ResolveResult {
    public final List<IpResolveItem> items = new ArrayList<>();
    public String extra;
    public long expireAt;

    public final String[] ips(RequestIpType type) {
        for (IpResolveItem item : items) {
            if (item.ipType == type) {
                return item.ips;
            }
        }
        // A type with no item gives an empty array rather than null.
        return new String[0];
    }

    public static class IpResolveItem {
        public final RequestIpType ipType;
        public final String[] ips;

        public IpResolveItem(RequestIpType ipType, String[] ips) {
            this.ipType = ipType;
            this.ips = ips;
        }
    }
}
