/*
 * The constructor builds the account's c, applies scheme and timeout from a registered InitConfig,
 * then hands c to ResolveService. In resolve, a fresh cache entry answers at once; otherwise
 * inFlight decides whether this caller sends the request or waits. The sender builds RequestParams
 * from the current server index and signs the query. Its callback writes the cache before
 * releasing the claim, and only then reports, so waiters woken by release find the new answer.
 */
package com.alibaba.sdk.android.httpdns.f;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.httpdns.HostIpResult;
import com.alibaba.sdk.android.httpdns.HostResolveError;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.ResolveHostCallback;
import com.alibaba.sdk.android.httpdns.ResolveHostResult;
import com.alibaba.sdk.android.httpdns.core.RequestConfig;
import com.alibaba.sdk.android.httpdns.failover.ResolveCallback;
import com.alibaba.sdk.android.httpdns.failover.ResolveResult;
import com.alibaba.sdk.android.httpdns.failover.ResolveService;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.report.ErrorReporter;
import com.alibaba.sdk.android.httpdns.request.HttpDnsException;
import com.alibaba.sdk.android.httpdns.request.RequestParams;
import com.alibaba.sdk.android.httpdns.utils.DefaultIps;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * An account's resolver. A resolve is answered from the cache while fresh; otherwise one request
 * per host, type and cacheKey goes out through ResolveService, and other callers wait for it and
 * read the cache.
 */
public class HttpDnsServiceImpl implements HttpDnsService {
    // the account's config
    public final c config;
    // signs the request path
    public final com.alibaba.sdk.android.httpdns.h.RequestSigner signer;
    // requests in flight
    public final b_2 inFlight = new b_2();
    // answers by cacheKey|type|host; no cacheKey is the empty one, as in b_2
    public final Map<String, ResolveResult> cache = new ConcurrentHashMap<>();
    // sends requests, or throttles them while disabled
    public final ResolveService resolveService;
    // the session id
    public final String sessionId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);

    /**
     * Scheme and timeout are overridden only when an InitConfig is registered for the account;
     * otherwise the values c set stand.
     */
    public HttpDnsServiceImpl(Context context, String accountId, String secret) {
        config = new c(context, accountId, secret);
        signer = config.signer;
        final InitConfig initConfig = InitConfig.configs.get(accountId);
        if (initConfig != null) {
            config.scheme = initConfig.enableHttps ? "https://" : "http://";
            config.timeout = initConfig.timeout;
        }
        resolveService = new ResolveService(config, new ErrorReporter());
    }

    @Override
    public final void resolve(String host, RequestIpType type, Map<String, String> params, String cacheKey, ResolveHostCallback callback) {
        resolve(host, type, params, cacheKey, false, callback);
    }

    /**
     * auto asks for v4, the type every server list serves.
     */
    public final void resolve(final String host, RequestIpType requested, Map<String, String> params, final String cacheKey, boolean ignoreCache, final ResolveHostCallback callback) {
        final RequestIpType type = requested == RequestIpType.auto ? RequestIpType.v4 : requested;
        // A null cacheKey counts as the empty one. For example, host a.com with v4 and no cacheKey
        // gives "|v4|a.com", the same key as cacheKey "".
        final String key = (cacheKey == null ? "" : cacheKey) + "|" + type + "|" + host;
        final ResolveResult cached = cache.get(key);
        // ignoreCache skips only this read; the answer is still stored, and the claim below still
        // applies.
        if (!ignoreCache && cached != null && cached.expireAt > System.currentTimeMillis()) {
            callback.onResolved(toResult(cached, "cache"));
            return;
        }
        // claim returns false while a request for the same host, type and cacheKey is out, so only
        // one caller sends.
        if (!inFlight.claim(host, type, cacheKey)) {
            // Another request for the same key is in flight: wait for it, then read the cache.
            config.waitExecutor.execute(() -> {
                try {
                    // The request may take two attempts, each a connect and a read timeout.
                    inFlight.await(host, type, cacheKey, 2L * 2 * config.timeout, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ignored) {
                }
                // Reached after the wait, on timeout or on interrupt alike. A failed request or a
                // fallback answer stores nothing, so unless an older entry remains the waiter gets
                // NetworkError.
                final ResolveResult result = cache.get(key);
                callback.onResolved(result != null ? toResult(result, "cache") : new ResolveHostResult(HostResolveError.NetworkError, "no answer for " + host, null));
            });
            return;
        }
        final com.alibaba.sdk.android.httpdns.c.HostTable table = config.ipManager;
        // The server address always comes from the v4 list at currentIndex, whatever type is asked
        // for.
        final RequestParams request = new RequestParams(config.scheme, table.serverIps[table.currentIndex], table.currentV4Port(), host, config.timeout, RequestIpType.v4, ignoreCache);
        request.requestedIpType = type;
        request.userAgent = config.userAgent;
        request.config = new RequestConfig(host, type, params, cacheKey);
        final Uri.Builder query = new Uri.Builder().appendQueryParameter("host", host)
                .appendQueryParameter("query", type == RequestIpType.v4 ? "4" : type == RequestIpType.v6 ? "6" : "4,6");
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Each caller param is sent with an sdns- prefix, for example {"tag": "x"} as
                // sdns-tag=x.
                query.appendQueryParameter("sdns-" + param.getKey(), param.getValue());
            }
        }
        request.url = signer.path(host, query.build().getEncodedQuery());
        resolveService.handle(config, request, new ResolveCallback() {
            @Override
            public void onResult(Object o) {
                final ResolveResult result = (ResolveResult) o;
                // Not cached, so the next resolve asks the server again rather than reusing the
                // fallback.
                if (result != DefaultIps.fallback) {
                    cache.put(key, result);
                }
                // Must follow the put: waiters read the cache as soon as they are released.
                inFlight.release(host, type, cacheKey);
                callback.onResolved(toResult(result, result == DefaultIps.fallback ? "fallback" : request.ip + ":" + request.port));
            }

            @Override
            public void onError(Throwable e) {
                inFlight.release(host, type, cacheKey);
                HttpDnsLog.logError("resolve " + host + " failed", e);
                // Only an HttpDnsException is a server answer; any other throwable counts as
                // NetworkError.
                final HostResolveError error = !(e instanceof HttpDnsException) ? HostResolveError.NetworkError
                        : ((HttpDnsException) e).isAccountError() ? HostResolveError.InvalidAccount : HostResolveError.ServerError;
                callback.onResolved(new ResolveHostResult(error, e.getClass().getSimpleName() + ": " + e.getMessage(), null));
            }
        });
    }

    /**
     * Every result built here reports None; errors are built directly in onError and the wait
     * path.
     */
    private static ResolveHostResult toResult(ResolveResult result, String trace) {
        return new ResolveHostResult(HostResolveError.None, trace,
                new HostIpResult(result.ips(RequestIpType.v4), result.ips(RequestIpType.v6), result.extra));
    }

    @Override
    public final void setPreResolveHosts(List<String> hosts, RequestIpType type) {
        for (String host : hosts) {
            // ignoreCache forces a request even over a fresh entry; the outcome is only logged.
            resolve(host, type, null, null, true, result -> HttpDnsLog.logDebug("pre resolved " + host + ": " + result.getError()));
        }
    }

    /**
     * Keeps the difference to this device's clock, so signing follows the given time from now on.
     */
    @Override
    public final void setAuthCurrentTime(long authTime) {
        // The offset is in seconds, so authTime must be seconds. For example, authTime 1000 with
        // the device clock at 990000 ms gives an offset of 10.
        config.authTimeOffset.offset = authTime - System.currentTimeMillis() / 1000;
        config.save();
    }

    @Override
    public final String getSessionId() {
        // Fixed for this instance: the first 12 hex digits of a random UUID, so each new service
        // gets another id.
        return sessionId;
    }
}
