package com.alibaba.sdk.android.httpdns.c;

/**
 * A region's server list: a/b the v4 addresses and ports, d/e the v6 ones, c the region. Null
 * ports mean the scheme's default port.
 */
public class b_2 {
    public final String[] a;
    public final int[] b;
    public final String c;
    public final String[] d;
    public final int[] e;

    public b_2(String[] ips, int[] ports, String[] ipv6s, int[] ipv6Ports, String region) {
        // The one setting that points the library at this machine: "httpdns.servers" lists
        // host:port entries, comma separated, and replaces both lists of every region.
        final String servers = System.getProperty("httpdns.servers");
        if (servers != null && !servers.isEmpty()) {
            final String[] entries = servers.split(",");
            ips = new String[entries.length];
            ports = new int[entries.length];
            for (int i = 0; i < entries.length; i++) {
                final int colon = entries[i].lastIndexOf(':');
                ips[i] = entries[i].substring(0, colon).trim();
                ports[i] = Integer.parseInt(entries[i].substring(colon + 1).trim());
            }
            ipv6s = ips;
            ipv6Ports = ports;
        }
        a = ips;
        b = ports;
        c = region;
        d = ipv6s;
        e = ipv6Ports;
    }
}
