package com.alibaba.sdk.android.httpdns.f;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.impl.ErrorImpl;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

import java.util.HashMap;

/**
 * Caches one HttpDnsService per account id and creates it on the first request.
 */
public class e_2 {
    public final ErrorImpl c = new ErrorImpl();
    public final HashMap<String, HttpDnsService> b;
    public final d a;

    public e_2(final d factory0) {
        a = factory0;
        b = new HashMap<>();
    }

    /**
     * A null or empty id logs and returns the shared ErrorImpl c, never a cached service.
     */
    public final HttpDnsService getService(String id) {
        if (id != null && !id.equals("")) {
            HttpDnsService service = b.get(id);

            if (service == null) {
                service = new h_2(null, id, null);
                b.put(id, service);
            } else if (service instanceof f) {
                final c config = ((f) service).config;
                if (config.isEnabled()) {
                    final InitConfig initConfig = (InitConfig) InitConfig.configs.get(config.accountId);
                    String secret = null;
                    if (initConfig != null) {
                        String tmp = initConfig.secretKey;
                        if (tmp != null) {
                            secret = tmp;
                        }
                    }
                    ((f) service).signer.secret = secret;
                }
            }

            return service;
        }

        HttpDnsLog.logWarning("init httpdns with emtpy account!!");
        return c;
    }


}
