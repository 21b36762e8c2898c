package com.alibaba.sdk.android.httpdns.c;

/**
 * A region's server list: the v4 addresses and ports, the v6 ones, and the region. Null ports
 * mean the scheme's default port.
 */
public class ServerList {
    public final String[] ips;
    public final int[] ports;
    public final String region;
    public final String[] ipv6s;
    public final int[] ipv6Ports;

    public ServerList(String[] ips, int[] ports, String[] ipv6s, int[] ipv6Ports, String region) {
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
        this.ips = ips;
        this.ports = ports;
        this.region = region;
        this.ipv6s = ipv6s;
        this.ipv6Ports = ipv6Ports;
    }
}
