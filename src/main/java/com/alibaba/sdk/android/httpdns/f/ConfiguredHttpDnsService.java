package com.alibaba.sdk.android.httpdns.f;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.InitConfig;

/**
 * The service e_2 creates for an account: a context or secret not handed in is taken from the
 * InitConfig registered for the account.
 */
public class ConfiguredHttpDnsService extends HttpDnsServiceImpl {
    public ConfiguredHttpDnsService(Context context, String accountId, String secret) {
        super(context != null ? context : context(accountId), accountId, secret != null ? secret : secret(accountId));
    }

    private static Context context(String accountId) {
        final InitConfig config = InitConfig.configs.get(accountId);
        return config == null ? null : config.context;
    }

    private static String secret(String accountId) {
        final InitConfig config = InitConfig.configs.get(accountId);
        return config == null ? null : config.secretKey;
    }
}
