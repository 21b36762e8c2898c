/*
 * Keeps one HttpDnsService per account id. It creates a ConfiguredHttpDnsService the first time an
 * id is asked for and returns the cached one after that.
 */
package com.alibaba.sdk.android.httpdns.f;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.impl.ErrorImpl;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

import java.util.HashMap;

public class e_2 {
    public final ErrorImpl errorService = new ErrorImpl();
    public final HashMap<String, HttpDnsService> services;
    public final d factory;

    public e_2(final d factory) {
        this.factory = factory;
        services = new HashMap<>();
    }

    /**
     * A null or empty id logs and returns the shared errorService, never a cached service.
     */
    public final HttpDnsService getService(String id) {
        if (id != null && !id.equals("")) {
            HttpDnsService service = services.get(id);

            if (service == null) {
                // The new service is stored before it is returned, so a second call with the same
                // id gets this instance.
                service = new ConfiguredHttpDnsService(null, id, null);
                services.put(id, service);
            } else if (service instanceof HttpDnsServiceImpl) {
                final c config = ((HttpDnsServiceImpl) service).config;
                if (config.isEnabled()) {
                    final InitConfig initConfig = InitConfig.configs.get(config.accountId);
                    String secret = null;
                    if (initConfig != null) {
                        secret = initConfig.secretKey;
                    }
                    ((HttpDnsServiceImpl) service).signer.secret = secret;
                }
            }

            return service;
        }

        HttpDnsLog.logWarning("init httpdns with emtpy account!!");
        return errorService;
    }


}
