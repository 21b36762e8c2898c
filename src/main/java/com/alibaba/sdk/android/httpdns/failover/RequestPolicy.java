/*
 * Turns a resolve answer's JSON body into a ResolveResult, filtered by the request's address type.
 * parse reads "ips" into a v4 item and "ipsv6" into a v6 item, then sets extra and the expiry from
 * "ttl". add builds an item only from a non-empty array, so a type the server left empty or absent
 * adds nothing.
 */
package com.alibaba.sdk.android.httpdns.failover;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.core.RequestConfig;
import com.alibaba.sdk.android.httpdns.request.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a server answer into a ResolveResult, keeping the address types the request asked for.
 * A type with no addresses gets no item.
 */
public class RequestPolicy implements JsonParser<ResolveResult> {
    public final RequestConfig config;

    public RequestPolicy(RequestConfig config) {
        this.config = config;
    }

    @Override
    public final Object parse(String json, String resolveHost) throws JSONException {
        final JSONObject body = new JSONObject(json);
        final ResolveResult result = new ResolveResult();
        // A v6-only request skips the v4 list and a v4-only request skips the v6 list; any other
        // type reads both.
        if (config.type != RequestIpType.v6) {
            add(result, RequestIpType.v4, body.optJSONArray("ips"));
        }
        if (config.type != RequestIpType.v4) {
            add(result, RequestIpType.v6, body.optJSONArray("ipsv6"));
        }
        result.extra = body.optString("extra", "");
        // A missing ttl counts as 60 seconds; e.g. ttl 30 read at time T gives expireAt T + 30000
        // ms.
        result.expireAt = System.currentTimeMillis() + body.optLong("ttl", 60) * 1000;
        return result;
    }

    private static void add(ResolveResult result, RequestIpType type, JSONArray array) throws JSONException {
        if (array != null && array.length() > 0) {
            final String[] ips = new String[array.length()];
            for (int i = 0; i < ips.length; i++) {
                ips[i] = array.getString(i);
            }
            result.items.add(new ResolveResult.IpResolveItem(type, ips));
        }
    }
}
