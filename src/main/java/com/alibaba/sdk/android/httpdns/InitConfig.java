package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.ranking.IPRankingBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An account's settings, registered in o under the account id. The service reads region (f),
 * secret (m), context (n), https (e) and timeout (c); the other values are kept for the caller.
 */
public class InitConfig {
    public static final Map<String, InitConfig> o = new ConcurrentHashMap<>();

    public final boolean a;
    public final boolean b;
    public final int c;
    public final boolean d;
    public final boolean e;
    public final String f;
    public final List<IPRankingBean> g;
    public final boolean h;
    public final boolean i;
    public final Map<String, String> j;
    public final String k;
    public final String l;
    public final String m;
    public final Context n;

    public InitConfig(Builder builder) {
        a = builder.a;
        b = builder.b;
        c = builder.c;
        d = builder.d;
        e = builder.e;
        f = builder.g;
        g = builder.f;
        h = builder.h;
        i = builder.i;
        j = builder.j;
        k = builder.k;
        l = builder.l;
        m = builder.n;
        n = builder.m;
    }

    /**
     * a expired IPs, b cache IPs, c timeout ms, d degradation to local DNS, e https, f IP ranking,
     * g region, h pre-resolve after network change, i observable, j SDNS global params, k bizTags,
     * l AES key, m context, n secret.
     */
    public static class Builder {
        public boolean a = true;
        public boolean b;
        public int c = 2000;
        public boolean d;
        public boolean e;
        public List<IPRankingBean> f;
        public String g = "";
        public boolean h = true;
        public boolean i = true;
        public Map<String, String> j;
        public String k;
        public String l = "";
        public Context m;
        public String n = "";
    }
}
