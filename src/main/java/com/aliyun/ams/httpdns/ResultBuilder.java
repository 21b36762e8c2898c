package com.aliyun.ams.httpdns;

import com.alibaba.sdk.android.httpdns.HostResolveError;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the map a resolve replies with: "ips", "ipsv6", "extra", "error" and "trace". Arrays
 * become lists, the error its name.
 */
public class ResultBuilder {
    private final Map<String, Object> map = new HashMap<>();

    public ResultBuilder setResolveHostError(HostResolveError error) {
        map.put("error", error == null ? null : error.name());
        return this;
    }

    public ResultBuilder setResolveResultTrace(String trace) {
        map.put("trace", trace);
        return this;
    }

    public ResultBuilder setIps(String[] ips) {
        map.put("ips", ips == null ? null : Arrays.asList(ips));
        return this;
    }

    public ResultBuilder setIpsv6(String[] ipsv6) {
        map.put("ipsv6", ipsv6 == null ? null : Arrays.asList(ipsv6));
        return this;
    }

    public ResultBuilder setExtra(String extra) {
        map.put("extra", extra);
        return this;
    }

    // The builder is its own result.
    public ResultBuilder build() {
        return this;
    }

    public Map<String, Object> toMap() {
        return new HashMap<>(map);
    }
}
