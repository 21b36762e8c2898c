/*
 * Builder holds mutable defaults, and the constructor copies each of its fields into a final field
 * of the same name, so setting a Builder field after construction has no effect on a built config.
 * The list and map fields are copied by reference, so changing ipRankingList or sdnsGlobalParam
 * afterwards is seen through both. A lookup in configs returns null until a config is put there
 * for the account id, and the readers then keep their own values.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.ranking.IPRankingBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An account's settings, registered in configs under the account id. The service reads region,
 * secretKey, context, enableHttps and timeout; the other values are kept for the caller.
 */
public class InitConfig {
    /**
     * Being a ConcurrentHashMap, it can be written and read from different threads without a lock,
     * and it rejects a null account id or a null config.
     */
    public static final Map<String, InitConfig> configs = new ConcurrentHashMap<>();

    public final boolean enableExpireIp;
    public final boolean enableCacheIp;
    public final int timeout;
    public final boolean enableDegradationLocalDns;
    public final boolean enableHttps;
    public final String region;
    public final List<IPRankingBean> ipRankingList;
    public final boolean preResolveAfterNetworkChanged;
    public final boolean enableObservable;
    public final Map<String, String> sdnsGlobalParam;
    public final String bizTags;
    public final String aesSecretKey;
    public final String secretKey;
    public final Context context;

    /**
     * Copies field by field and does no checking, so a Builder left untouched gives the defaults
     * set in Builder.
     */
    public InitConfig(Builder builder) {
        enableExpireIp = builder.enableExpireIp;
        enableCacheIp = builder.enableCacheIp;
        timeout = builder.timeout;
        enableDegradationLocalDns = builder.enableDegradationLocalDns;
        enableHttps = builder.enableHttps;
        region = builder.region;
        ipRankingList = builder.ipRankingList;
        preResolveAfterNetworkChanged = builder.preResolveAfterNetworkChanged;
        enableObservable = builder.enableObservable;
        sdnsGlobalParam = builder.sdnsGlobalParam;
        bizTags = builder.bizTags;
        aesSecretKey = builder.aesSecretKey;
        secretKey = builder.secretKey;
        context = builder.context;
    }

    public static class Builder {
        /**
         * Only these three flags default to true; the other booleans start false and the other
         * objects without a value start null.
         */
        public boolean enableExpireIp = true;
        public boolean enableCacheIp;
        /**
         * In milliseconds; HttpDnsServiceImpl copies it into the request timeout, and a caller
         * waiting on a request in flight waits four times it, 8000 ms by default.
         */
        public int timeout = 2000;
        public boolean enableDegradationLocalDns;
        public boolean enableHttps;
        public List<IPRankingBean> ipRankingList;
        public String region = "";
        public boolean preResolveAfterNetworkChanged = true;
        public boolean enableObservable = true;
        public Map<String, String> sdnsGlobalParam;
        public String bizTags;
        public String aesSecretKey = "";
        public Context context;
        public String secretKey = "";
    }
}
