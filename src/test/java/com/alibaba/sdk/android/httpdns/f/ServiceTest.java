/*
 * Runs the HTTP DNS service against a LoopbackHttpDnsServer whose address is injected through the
 * httpdns.servers system property. One test shows that a resolve blocks while the same host and
 * type are claimed in flight. A cached answer is then reused when the cache key is empty. The
 * server index and auth time offset are read back by a freshly built c for the same account, and
 * the server lists are chosen by region.
 */
package com.alibaba.sdk.android.httpdns.f;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.ResolveHostResult;
import com.alibaba.sdk.android.httpdns.failover.ResolveResult;

import httpdns.LoopbackHttpDnsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Waiting on a request in flight, the config's round trip through preferences, the region's server list. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A random account per test keeps entries keyed by account, in InitConfig.configs and behind
     * HttpDns.getService, from colliding between tests.
     */
    private final String account = UUID.randomUUID().toString();
    private LoopbackHttpDnsServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackHttpDnsServer();
        // Set before any service is created, so resolves go only to the loopback server.
        System.setProperty("httpdns.servers", server.address());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that a later test starts without a server override.
        System.clearProperty("httpdns.servers");
    }

    /**
     * Stores a config for this test's account; it has to run before HttpDns.getService or new c
     * for that account, which read the stored config.
     */
    private void register(String region) {
        InitConfig.Builder builder = new InitConfig.Builder();
        builder.context = app;
        builder.region = region;
        InitConfig.configs.put(account, new InitConfig(builder));
    }

    @Test
    public void resolveWaitsForTheRequestInFlightAndReadsTheCache() throws Exception {
        register("");
        HttpDnsServiceImpl service = (HttpDnsServiceImpl) HttpDns.getService(account);
        // Claiming host w.test with type v4 first makes the service's own resolve find a request
        // already in flight, so it must wait instead of querying the server.
        assertTrue(service.inFlight.claim("w.test", RequestIpType.v4, null));
        CompletableFuture<ResolveHostResult> waiting = new CompletableFuture<>();
        service.resolve("w.test", RequestIpType.v4, null, null, waiting::complete);
        // The pause gives the resolve time to finish early if it did not wait; the future still
        // being open shows it is blocked.
        Thread.sleep(100);
        assertFalse(waiting.isDone());

        ResolveResult answer = new ResolveResult();
        answer.items.add(new ResolveResult.IpResolveItem(RequestIpType.v4, new String[]{"10.0.0.9"}));
        // An expiry of Long.MAX_VALUE keeps the planted answer from ever counting as expired.
        answer.expireAt = Long.MAX_VALUE;
        // With no cache key, host w.test and type v4 give the key "|v4|w.test"; filling it before
        // release lets the waiter find the answer when it wakes.
        service.cache.put("|v4|w.test", answer);
        service.inFlight.release("w.test", RequestIpType.v4, null);
        ResolveHostResult result = waiting.get(5, TimeUnit.SECONDS);
        assertEquals("cache", result.getResolveResultTrace());
        assertArrayEquals(new String[]{"10.0.0.9"}, result.getResult().getIps());
        // No request reached the server, so the answer came only from the planted cache entry.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void emptyCacheKeyReadsWhatNoCacheKeyFilled() throws Exception {
        register("");
        server.host("p.test", new String[]{"10.0.0.7"}, new String[0], 300);
        HttpDnsServiceImpl service = (HttpDnsServiceImpl) HttpDns.getService(account);
        CompletableFuture<ResolveHostResult> first = new CompletableFuture<>();
        service.resolve("p.test", RequestIpType.v4, null, null, first::complete);
        first.get(10, TimeUnit.SECONDS);
        CompletableFuture<ResolveHostResult> second = new CompletableFuture<>();
        // The first call passed null as cache key, this one passes an empty one; a cache trace and
        // a single server request show both address the same entry.
        service.resolve("p.test", RequestIpType.v4, null, "", second::complete);
        assertEquals("cache", second.get(10, TimeUnit.SECONDS).getResolveResultTrace());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void configRoundTripsThroughPreferences() throws Exception {
        // Port 0 yields a free port, and the socket is closed at once, so the first listed server
        // refuses connections and the service must move to the second.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("httpdns.servers", "127.0.0.1:" + socket.getLocalPort() + "," + server.address());
        }
        register("");
        HttpDnsServiceImpl service = (HttpDnsServiceImpl) HttpDns.getService(account);
        CompletableFuture<ResolveHostResult> result = new CompletableFuture<>();
        service.resolve("a.test", RequestIpType.v4, null, null, result::complete);
        // The trace names the server that answered, here the second entry.
        assertEquals(server.address(), result.get(10, TimeUnit.SECONDS).getResolveResultTrace());
        // A time 100 seconds behind the local clock should leave a stored offset of at most -99.
        service.setAuthCurrentTime(System.currentTimeMillis() / 1000 - 100);

        // A new c for the same account must restore from preferences the index 1 reached by the
        // failover and the live config's auth offset.
        c restored = new c(app, account, null);
        assertEquals(1, restored.ipManager.currentIndex);
        assertEquals(1, restored.ipManager.lastOkIndex);
        assertEquals(service.config.authTimeOffset.offset, restored.authTimeOffset.offset);
        assertTrue(restored.authTimeOffset.offset <= -99);
        assertTrue(restored.isEnabled());
    }

    @Test
    public void regionPicksItsServerList() {
        // With the override cleared, the region alone decides the server lists.
        System.clearProperty("httpdns.servers");
        register("hk");
        c hk = new c(app, account, null);
        assertEquals("hk", hk.serverList.region);
        // The IPv4, IPv6 and second server lists for hk are compared against the HkRegion arrays.
        assertArrayEquals(com.alibaba.sdk.android.httpdns.d.HkRegion.a, hk.ipManager.serverIps);
        assertArrayEquals(com.alibaba.sdk.android.httpdns.d.HkRegion.b, hk.ipManager.ipv6ServerIps);
        assertArrayEquals(com.alibaba.sdk.android.httpdns.d.HkRegion.c, hk.secondServerList.ips);
        // An unrecognised region name gets the DefaultRegion list.
        register("mars");
        assertArrayEquals(com.alibaba.sdk.android.httpdns.d.DefaultRegion.a, new c(app, account, null).ipManager.serverIps);

        // Setting the property again replaces the region's list with the single loopback server.
        System.setProperty("httpdns.servers", server.address());
        c local = new c(app, account, null);
        // Host and port together must rebuild the property's address, and it must be the only
        // entry.
        assertEquals(server.address(), local.ipManager.serverIps[0] + ":" + local.ipManager.currentV4Port());
        assertEquals(1, local.ipManager.serverIps.length);
    }
}
