/*
 * Builds one account's resolver settings and keeps them. The constructor takes three executors and
 * builds a user agent from device and package data. It then picks a primary and a second server
 * list from the account's region and builds the host table from the primary list. Next it restores
 * itself, the host table and the time offset from that account's preferences, and only after that
 * does it create the signer, which receives this object. restore and save read and write two
 * preference keys, save() hands the object to saver, and equals and hashCode use one fixed set of
 * fields.
 */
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
 * Per-account configuration, restored from and saved to preferences by restore and save.
 */
public class c implements com.alibaba.sdk.android.httpdns.c.ConfigPart {
    /**
     * Used for the package lookup, the preferences file and saver, and compared in equals.
     */
    public final Context context;
    /**
     * Starts true and is replaced by restore. e_2 reads it through isEnabled before it refreshes
     * the signer's secret.
     */
    public boolean enabled = true;
    public final com.alibaba.sdk.android.httpdns.h.AuthTimeOffset authTimeOffset;
    public final com.alibaba.sdk.android.httpdns.c.ServerList serverList;
    public final com.alibaba.sdk.android.httpdns.c.ServerList secondServerList;
    public final com.alibaba.sdk.android.httpdns.c.HostTable ipManager;
    public final com.alibaba.sdk.android.httpdns.h.RequestSigner signer;
    public final com.alibaba.sdk.android.httpdns.c.ConfigSaver saver;

    /**
     * Defaults to plain HTTP and takes part in equals and hashCode.
     */
    public String scheme = "http://";
    /**
     * Compared by value in equals and included in hashCode.
     */
    public int timeout = 2000;
    /**
     * Written here only by restore, and saved under "observable_bench_marks". It is left out of
     * equals.
     */
    public float observableBenchMarks;
    /**
     * All three executors come from ThreadPools and are compared in equals and hashed.
     */
    public final ExecutorService resolveExecutor;
    public final ExecutorService secondaryExecutor;
    public final ExecutorService waitExecutor;
    /**
     * Built from device brand, model, Android release, package name and version, plus a fixed SDK
     * tag. It is not part of equals.
     */
    public final String userAgent;
    /**
     * Keys both the InitConfig lookup and the name of the preferences file.
     */
    public final String accountId;
    /**
     * Drives both server list switches. An unlisted value such as "cn" falls through to the
     * defaults.
     */
    public final String region;
    public String s;
    public boolean j = false;
    public HttpDnsNetworkDetector networkDetector = null;
    public final com.alibaba.sdk.android.httpdns.network.NetworkPolicy networkPolicy = new com.alibaba.sdk.android.httpdns.network.NetworkPolicy();

    /**
     * A null context leaves userAgent null and skips loading preferences, so enabled stays true and
     * observableBenchMarks stays 0.
     */
    public c(final Context context, final String accountId, final String secret) {
        resolveExecutor = com.alibaba.sdk.android.httpdns.p.ThreadPools.resolveExecutor();
        secondaryExecutor = com.alibaba.sdk.android.httpdns.p.ThreadPools.lookupExecutor();
        waitExecutor = com.alibaba.sdk.android.httpdns.p.ThreadPools.waitExecutor();
        this.context = context;
        this.accountId = accountId;

        if (context != null) {
            // Stays the version when the package lookup throws NameNotFoundException.
            String packageVersionName = "unknown";
            try {
                packageVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // For brand B, model M, release 13, package p and version 1.0, the builder holds
            // B/M;Android/13;p/ before the version and SDK tag are appended.
            userAgent = UserAgent.UserAgentBuilder.appendAndBuild(new StringBuilder().append(Build.BRAND).append("/").append(Build.MODEL).append(";Android/").append(Build.VERSION.RELEASE).append(";").append(context.getPackageName()).append("/"),
                    packageVersionName, ";HTTPDNS/2.6.3");
        } else {
            userAgent = null;
        }

        // The region comes from the InitConfig registered for this account id. With none, it is ""
        // and both switches take their default branch.
        final InitConfig config = InitConfig.configs.get(accountId);
        // The switches below need a non-null region, because switching on a null String throws
        // NullPointerException.
        region = config == null ? "" : CommonUtil.emptyIfNull(config.region);

        // Each listed tag takes that region's a and b arrays and passes the tag on. Any other
        // value takes DefaultRegion with tag "". Matching is case-sensitive, so "US" also goes to
        // the default.
        switch (region) {
            case "pre":
                if (HttpDnsLog.enabled) {
                    HttpDnsLog.logDebug("use pre region");
                }
                serverList = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.PreRegion.a, null,
                        com.alibaba.sdk.android.httpdns.d.PreRegion.b, null, "pre");
                break;

            case "us":
                if (HttpDnsLog.enabled) {
                    HttpDnsLog.logDebug("use us region");
                }
                serverList = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.UsRegion.a, null,
                        com.alibaba.sdk.android.httpdns.d.UsRegion.b, null, "us");
                break;

            case "hk":
                if (HttpDnsLog.enabled) {
                    HttpDnsLog.logDebug("use hk region");
                }
                serverList = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.HkRegion.a, null,
                        com.alibaba.sdk.android.httpdns.d.HkRegion.b, null, "hk");
                break;

            case "sg":
                if (HttpDnsLog.enabled) {
                    HttpDnsLog.logDebug("use sg region");
                }
                serverList = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.SgRegion.a, null,
                        com.alibaba.sdk.android.httpdns.d.SgRegion.b, null, "sg");
                break;

            case "de":
                if (HttpDnsLog.enabled) {
                    HttpDnsLog.logDebug("use de region");
                }
                serverList = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.DeRegion.a, null,
                        com.alibaba.sdk.android.httpdns.d.DeRegion.b, null, "de");
                break;

            default:
                if (HttpDnsLog.enabled) {
                    HttpDnsLog.logDebug("use default region");
                }
                serverList = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.DefaultRegion.a, null,
                        com.alibaba.sdk.android.httpdns.d.DefaultRegion.b, null, "");
                break;
        }


        // Same region mapping as above, but with the c and d arrays. The cases are in a different
        // order, which has no effect because each tag matches one case.
        switch (region) {
            case "de":
                secondServerList = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.DeRegion.c, null,
                        com.alibaba.sdk.android.httpdns.d.DeRegion.d, null, "de");
                break;

            case "sg":
                secondServerList = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.SgRegion.c, null,
                        com.alibaba.sdk.android.httpdns.d.SgRegion.d, null, "sg");
                break;

            case "hk":
                secondServerList = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.HkRegion.c, null,
                        com.alibaba.sdk.android.httpdns.d.HkRegion.d, null, "hk");
                break;

            case "us":
                secondServerList = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.UsRegion.c, null,
                        com.alibaba.sdk.android.httpdns.d.UsRegion.d, null, "us");
                break;

            case "pre":
                secondServerList = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.PreRegion.c, null,
                        com.alibaba.sdk.android.httpdns.d.PreRegion.d, null, "pre");
                break;

            default:
                secondServerList = new com.alibaba.sdk.android.httpdns.c.ServerList(com.alibaba.sdk.android.httpdns.d.DefaultRegion.c, null,
                        com.alibaba.sdk.android.httpdns.d.DefaultRegion.d, null, "");
                break;
        }

        // ipManager is built from fields of serverList, so serverList must be set first.
        ipManager = new com.alibaba.sdk.android.httpdns.c.HostTable(this, serverList.ips, serverList.ports,
                serverList.ipv6s, serverList.ipv6Ports);
        // Must exist before the restore loop below, which reads saved values into it.
        authTimeOffset = new com.alibaba.sdk.android.httpdns.h.AuthTimeOffset();
        saver = new com.alibaba.sdk.android.httpdns.c.ConfigSaver();

        // Restores this, ipManager and authTimeOffset from the per-account preferences file
        // "httpdns_config_" + accountId. This must run after both exist, since both are in the loop.
        if (context != null) {
            // For account id "123" this reads the private file "httpdns_config_123", so each
            // account id keeps its own stored settings.
            final SharedPreferences preferences = context.getSharedPreferences("httpdns_config_" + this.accountId, Context.MODE_PRIVATE);
            for (final com.alibaba.sdk.android.httpdns.c.ConfigPart p : new com.alibaba.sdk.android.httpdns.c.ConfigPart[]{this, this.ipManager, this.authTimeOffset}) {
                p.restore(preferences);
            }
        }

        // Created last, after the restore, and given this config and the secret passed to the
        // constructor.
        signer = new com.alibaba.sdk.android.httpdns.h.RequestSigner(this, secret);

    }

    @Override
    public final void restore(SharedPreferences preferences) {
        // A missing "enable" gives true and a missing "observable_bench_marks" gives -1. The keys
        // must match those written in save.
        this.enabled = preferences.getBoolean("enable", true);
        this.observableBenchMarks = preferences.getFloat("observable_bench_marks", -1f);
    }

    @Override
    public final void save(SharedPreferences.Editor editor) {
        // Only puts values. Nothing here commits the editor.
        editor.putBoolean("enable", this.enabled);
        editor.putFloat("observable_bench_marks", this.observableBenchMarks);
    }

    /**
     * e_2 checks this before it copies a fresh secret into the signer.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Does nothing without a context, because saver is only called when context is non-null.
     */
    public final void save() {
        // saver is assigned on every constructor run, so context decides whether anything is
        // saved.
        if (saver != null && context != null) {
            saver.save(context, this);
        }
    }

    /**
     * Fields observableBenchMarks, j, networkDetector, authTimeOffset, signer, s and userAgent take
     * no part in equality. Keep this in step with hashCode.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            c other = (c) obj;
            // Primitive fields are compared with == and the rest with CommonUtil.isEqual. Every
            // listed field must match.
            if (this.enabled == other.enabled && this.timeout == other.timeout && CommonUtil.isEqual(this.context, other.context) && CommonUtil.isEqual(this.serverList, other.serverList) && CommonUtil.isEqual(this.secondServerList, other.secondServerList) && CommonUtil.isEqual(this.ipManager, other.ipManager) && CommonUtil.isEqual(this.accountId, other.accountId) && CommonUtil.isEqual(this.scheme, other.scheme) && CommonUtil.isEqual(this.region, other.region) && CommonUtil.isEqual(this.saver, other.saver) && CommonUtil.isEqual(this.resolveExecutor, other.resolveExecutor) && CommonUtil.isEqual(this.secondaryExecutor, other.secondaryExecutor) && CommonUtil.isEqual(this.waitExecutor, other.waitExecutor)) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The order of this array fixes the hash. The three false literals never change, so they
        // shift every hash the same way and add no distinction.
        return Arrays.hashCode(new Object[]{this.context, this.enabled, this.serverList, this.secondServerList, this.ipManager, this.accountId, this.scheme, this.region, this.timeout, false, false, false, this.saver, this.resolveExecutor, this.secondaryExecutor, this.waitExecutor});
    }
}
