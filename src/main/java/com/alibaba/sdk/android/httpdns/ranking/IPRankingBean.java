package com.alibaba.sdk.android.httpdns.ranking;

/**
 * A host and the port its addresses are ranked on.
 */
public class IPRankingBean {
    public final String a;
    public final int b;

    public IPRankingBean(String host, int port) {
        a = host;
        b = port;
    }
}
