package com.alibaba.sdk.android.httpdns.c;

import android.content.SharedPreferences;

/**
 * The live server table: the current and the last good index of each list. The last good ones
 * are saved, and a restored one is where requests start.
 */
public class HostTable implements ConfigPart {
    public final com.alibaba.sdk.android.httpdns.f.c storage;
    public final String[] serverIps;
    public final int[] ports;
    public final String[] ipv6ServerIps;
    public final int[] ipv6Ports;
    public int currentIndex;
    public int lastOkIndex;
    public int currentIpv6Index;
    public int lastOkIpv6Index;

    public HostTable(com.alibaba.sdk.android.httpdns.f.c storage, String[] ips, int[] ports, String[] ipv6s, int[] ipv6Ports) {
        this.storage = storage;
        this.serverIps = ips;
        this.ports = ports;
        this.ipv6ServerIps = ipv6s;
        this.ipv6Ports = ipv6Ports;
    }

    public final int currentV4Port() {
        return ports != null ? ports[currentIndex] : defaultPort();
    }

    public final int currentV6Port() {
        return ipv6Ports != null ? ipv6Ports[currentIpv6Index] : defaultPort();
    }

    private int defaultPort() {
        return "https://".equals(storage.scheme) ? 443 : 80;
    }

    @Override
    public final void restore(SharedPreferences preferences) {
        // An index past the end of the list (a shorter list than the one saved) starts at 0.
        lastOkIndex = currentIndex = index(preferences.getInt("server_index", 0), serverIps);
        lastOkIpv6Index = currentIpv6Index = index(preferences.getInt("server_ipv6_index", 0), ipv6ServerIps);
    }

    private static int index(int saved, String[] ips) {
        return ips != null && saved < ips.length ? saved : 0;
    }

    @Override
    public final void save(SharedPreferences.Editor editor) {
        editor.putInt("server_index", lastOkIndex);
        editor.putInt("server_ipv6_index", lastOkIpv6Index);
    }
}
