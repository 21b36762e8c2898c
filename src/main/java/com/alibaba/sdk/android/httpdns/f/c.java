package com.alibaba.sdk.android.httpdns.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.net.HttpDnsNetworkDetector;
import com.alibaba.sdk.android.httpdns.utils.CommonUtil;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

/**
 * Per-account configuration. The b and a overrides restore it from and save it to preferences.
 */
public class c implements com.alibaba.sdk.android.httpdns.c.ConfigPart {
    public final Context a_4;
    public boolean b = true;
    public final com.alibaba.sdk.android.httpdns.h.AuthTimeOffset p;
    public final com.alibaba.sdk.android.httpdns.c.ServerList c_3;
    public final com.alibaba.sdk.android.httpdns.c.ServerList d_3;
    public final com.alibaba.sdk.android.httpdns.c.HostTable e;
    public final com.alibaba.sdk.android.httpdns.h.RequestSigner q;
    public final com.alibaba.sdk.android.httpdns.c.ConfigSaver l;

    public String g_2 = "http://";
    public int i = 2000;
    public float r;
    public final ExecutorService m;
    public final ExecutorService n;
    public final ExecutorService o;
    public final String t;
    public final String f;
    public final String h;
    public String s;
    public boolean j = false;
    public HttpDnsNetworkDetector k = null;
    public final com.alibaba.sdk.android.httpdns.network.NetworkPolicy networkPolicy = new com.alibaba.sdk.android.httpdns.network.NetworkPolicy();

    /**
     * A null context leaves t null and skips loading preferences, so b stays true and r stays 0.
     */
    public c(final Context context1, final String accountId1, final String secret1) {
        m = com.alibaba.sdk.android.httpdns.p.ThreadPools.resolveExecutor();
        n = com.alibaba.sdk.android.httpdns.p.ThreadPools.lookupExecutor();
        o = com.alibaba.sdk.android.httpdns.p.ThreadPools.waitExecutor();
        a_4 = context1;
        f = accountId1;

        if (context1 != null) {
            String packageVersionName = "unknown";
            try {
                // If the package lookup fails, the version stays "unknown".
                packageVersionName = context1.getPackageManager().getPackageInfo(context1.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            userAgentLabel:
            t = UserAgent.UserAgentBuilder.appendAndBuild(new StringBuilder().append(Build.BRAND).append("/").append(Build.MODEL).append(";Android/").append(Build.VERSION.RELEASE).append(";").append(context1.getPackageName()).append("/"),
                    packageVersionName, ";HTTPDNS/2.6.3");
        } else {
            t = null;
        }

        // The region comes from the InitConfig registered for this account id. With none, h is ""
        // and both switches take their default branch.
        final InitConfig config = (InitConfig) InitConfig.configs.get(f);
        h = config == null ? "" : CommonUtil.emptyIfNull(config.region);

        // Region strings not listed here also fall to the default lists, tagged with an empty
        // region.
        switch (h) {
            case "pre":
                if (HttpDnsLog.enabled) {
                    HttpDnsLog.logDebug("use pre region");
                }
                c_3 = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.e_2.a, null,
                        com.alibaba.sdk.android.httpdns.d.e_2.b, null, "pre");
                break;

            case "us":
                if (HttpDnsLog.enabled) {
                    HttpDnsLog.logDebug("use us region");
                }
                c_3 = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.a.a, null,
                        com.alibaba.sdk.android.httpdns.d.a.b, null, "us");
                break;

            case "hk":
                if (HttpDnsLog.enabled) {
                    HttpDnsLog.logDebug("use hk region");
                }
                c_3 = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.d.a, null,
                        com.alibaba.sdk.android.httpdns.d.d.b, null, "hk");
                break;

            case "sg":
                if (HttpDnsLog.enabled) {
                    HttpDnsLog.logDebug("use sg region");
                }
                c_3 = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.g.a, null,
                        com.alibaba.sdk.android.httpdns.d.g.b, null, "sg");
                break;

            case "de":
                if (HttpDnsLog.enabled) {
                    HttpDnsLog.logDebug("use de region");
                }
                c_3 = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.c.a, null,
                        com.alibaba.sdk.android.httpdns.d.c.b, null, "de");
                break;

            default:
                if (HttpDnsLog.enabled) {
                    HttpDnsLog.logDebug("use default region");
                }
                c_3 = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.b_2.a, null,
                        com.alibaba.sdk.android.httpdns.d.b_2.b, null, "");
                break;
        }


        // The second list uses the c/d arrays of the same region class, so this switch must name
        // the same regions as the one above.
        switch (h) {
            case "de":
                d_3 = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.c.c, null,
                        com.alibaba.sdk.android.httpdns.d.c.d, null, "de");
                break;

            case "sg":
                d_3 = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.g.c, null,
                        com.alibaba.sdk.android.httpdns.d.g.d, null, "sg");
                break;

            case "hk":
                d_3 = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.d.c, null,
                        com.alibaba.sdk.android.httpdns.d.d.d, null, "hk");
                break;

            case "us":
                d_3 = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.a.c, null,
                        com.alibaba.sdk.android.httpdns.d.a.d, null, "us");
                break;

            case "pre":
                d_3 = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.e_2.c, null,
                        com.alibaba.sdk.android.httpdns.d.e_2.d, null, "pre");
                break;

            default:
                d_3 = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.b_2.c, null,
                        com.alibaba.sdk.android.httpdns.d.b_2.d, null, "");
                break;
        }

        // e is built from fields of c_3, so c_3 must be set first.
        e = new com.alibaba.sdk.android.httpdns.c.HostTable(this, c_3.ips, c_3.ports,
                c_3.ipv6s, c_3.ipv6Ports);
        p = new com.alibaba.sdk.android.httpdns.h.AuthTimeOffset();
        l = new com.alibaba.sdk.android.httpdns.c.ConfigSaver();

        // Restores this, e and p from a per-account preferences file, for example
        // "httpdns_config_" + f. This must run after e and p exist, since both are in the loop.
        if (context1 != null) {
            final SharedPreferences preferences = context1.getSharedPreferences("httpdns_config_" + this.f, Context.MODE_PRIVATE);
            for (final com.alibaba.sdk.android.httpdns.c.ConfigPart p : new com.alibaba.sdk.android.httpdns.c.ConfigPart[]{this, this.e, this.p}) {
                p.restore(preferences);
            }
        }

        q = new com.alibaba.sdk.android.httpdns.h.RequestSigner(this, secret1);

    }

    @Override
    public final void restore(SharedPreferences preferences) {
        // A missing "enable" gives true and a missing "observable_bench_marks" gives -1. The keys
        // must match those written in a.
        this.b = preferences.getBoolean("enable", true);
        this.r = preferences.getFloat("observable_bench_marks", -1f);
    }

    @Override
    public final void save(SharedPreferences.Editor editor) {
        editor.putBoolean("enable", this.b);
        editor.putFloat("observable_bench_marks", this.r);
    }

    public final boolean d() {
        return b;
    }

    /**
     * Does nothing without a context, because l is only called when a_4 is non-null.
     */
    public final void c() {
        if (l != null && a_4 != null) {
            l.save(a_4, this);
        }
    }

    /**
     * Fields r, j, k, p, q, s and t take no part in equality. Keep this in step with hashCode.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            c other = (c) obj;
            if (this.b == other.b && this.i == other.i && CommonUtil.isEqual(this.a_4, other.a_4) && CommonUtil.isEqual(this.c_3, other.c_3) && CommonUtil.isEqual(this.d_3, other.d_3) && CommonUtil.isEqual(this.e, other.e) && CommonUtil.isEqual(this.f, other.f) && CommonUtil.isEqual(this.g_2, other.g_2) && CommonUtil.isEqual(this.h, other.h) && CommonUtil.isEqual(this.l, other.l) && CommonUtil.isEqual(this.m, other.m) && CommonUtil.isEqual(this.n, other.n) && CommonUtil.isEqual(this.o, other.o)) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields as equals; the three false entries are constants and add nothing
        // per instance.
        return Arrays.hashCode(new Object[]{this.a_4, this.b, this.c_3, this.d_3, this.e, this.f, this.g_2, this.h, this.i, false, false, false, this.l, this.m, this.n, this.o});
    }
}
