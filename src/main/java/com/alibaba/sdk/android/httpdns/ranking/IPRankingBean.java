package com.alibaba.sdk.android.httpdns.ranking;

/**
 * A host and the port its addresses are ranked on.
 */
public class IPRankingBean {
    public final String host;
    public final int port;

    public IPRankingBean(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
