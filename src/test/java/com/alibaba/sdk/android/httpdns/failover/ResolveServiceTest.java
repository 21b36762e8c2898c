/*
 * Tests failover in the resolve service. Each service takes its server list from the
 * httpdns.servers property, mixing a live LoopbackHttpDnsServer with a port that refuses
 * connections. A failed server advances currentIndex, wrapping from the last entry to 0. An auth
 * error neither advances nor retries, and two failed attempts set the status to DISABLE. A
 * disabled service makes a real request only once 30 seconds have passed and otherwise answers
 * with an empty fallback.
 */
package com.alibaba.sdk.android.httpdns.failover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.ResolveHostResult;
import com.alibaba.sdk.android.httpdns.f.HttpDnsServiceImpl;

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

/** Server switching, auth errors, retries and the throttle, on loopback servers and closed ports. */
@RunWith(RobolectricTestRunner.class)
public class ResolveServiceTest {
    private LoopbackHttpDnsServer server;
    private String dead;

    @Before
    public void setUp() throws Exception {
        // The live server answers a.test with one IPv4 address, no IPv6 address and a TTL of 60.
        server = new LoopbackHttpDnsServer().host("a.test", new String[]{"10.0.0.1"}, new String[0], 60);
        // The port is free when picked and closed at once, so connections to dead are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "127.0.0.1:" + socket.getLocalPort();
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("httpdns.servers");
    }

    /**
     * A fresh random account gives each call a new service and config; the short timeout keeps
     * failing attempts quick.
     */
    private static HttpDnsServiceImpl service(String servers, String secret) {
        System.setProperty("httpdns.servers", servers);
        String account = UUID.randomUUID().toString();
        InitConfig.Builder builder = new InitConfig.Builder();
        builder.context = RuntimeEnvironment.getApplication();
        builder.secretKey = secret;
        builder.timeout = 1000;
        InitConfig.configs.put(account, new InitConfig(builder));
        return (HttpDnsServiceImpl) HttpDns.getService(account);
    }

    /**
     * Waits at most 10 seconds for the callback, so a resolve that never answers fails the test
     * instead of hanging.
     */
    static ResolveHostResult resolve(HttpDnsServiceImpl service, String host) throws Exception {
        CompletableFuture<ResolveHostResult> result = new CompletableFuture<>();
        service.resolve(host, RequestIpType.v4, null, null, result::complete);
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void failedServerSwitchesToTheNextAndWrapsAround() throws Exception {
        // The dead server is index 0: the request fails there, moves to index 1 and succeeds, so
        // both indexes end at 1 and the status stays NORMAL.
        HttpDnsServiceImpl service = service(dead + "," + server.address(), "");
        assertEquals(server.address(), resolve(service, "a.test").getResolveResultTrace());
        assertEquals(1, service.config.ipManager.currentIndex);
        assertEquals(1, service.config.ipManager.lastOkIndex);
        assertEquals(ResolveService.Status.NORMAL, service.resolveService.status);

        HttpDnsServiceImpl wrapping = service(server.address() + "," + dead, "");
        // Starting at index 1, the last of two entries, the next attempt wraps to index 0, the
        // live server.
        wrapping.config.ipManager.currentIndex = 1;
        assertEquals(server.address(), resolve(wrapping, "a.test").getResolveResultTrace());
        assertEquals(0, wrapping.config.ipManager.currentIndex);
    }

    @Test
    public void authErrorKeepsTheServerAndIsNotRetried() throws Exception {
        // Both entries are the same live server and the secret is wrong; a single recorded request
        // shows the second entry was never tried.
        HttpDnsServiceImpl service = service(server.address() + "," + server.address(), "wrong");
        ResolveHostResult result = resolve(service, "a.test");
        assertEquals("HttpDnsException: InvalidSignature", result.getResolveResultTrace());
        assertEquals(1, server.requests.size());
        assertEquals(0, service.config.ipManager.currentIndex);
        assertEquals(ResolveService.Status.NORMAL, service.resolveService.status);
    }

    @Test
    public void twoFailedAttemptsDisableTheService() throws Exception {
        // Both entries refuse connections, so two failed attempts end in NetworkError and disable
        // the service.
        HttpDnsServiceImpl service = service(dead + "," + dead, "");
        assertEquals("NetworkError", resolve(service, "a.test").getError().name());
        assertEquals(ResolveService.Status.DISABLE, service.resolveService.status);
    }

    @Test
    public void disabledServiceLooksUpOncePer30Seconds() throws Exception {
        HttpDnsServiceImpl service = service(server.address(), "");
        service.resolveService.status = ResolveService.Status.DISABLE;
        // DISABLE with a last request time of now puts the call inside the throttle window, so it
        // gets an empty fallback without contacting the server.
        service.resolveService.throttle.lastRequestTime = System.currentTimeMillis();
        ResolveHostResult throttled = resolve(service, "a.test");
        assertEquals("fallback", throttled.getResolveResultTrace());
        assertEquals(0, throttled.getResult().getIps().length);
        assertTrue(server.requests.isEmpty());

        // Moving the last request time back by 30000 ms opens the window; the real request
        // succeeds and brings the status back to NORMAL.
        service.resolveService.throttle.lastRequestTime -= 30000;
        assertEquals(server.address(), resolve(service, "a.test").getResolveResultTrace());
        assertEquals(ResolveService.Status.NORMAL, service.resolveService.status);
    }
}
