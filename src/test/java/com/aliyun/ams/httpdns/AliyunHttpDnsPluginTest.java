/*
 * Calls the plugin's method channel from the test side, as Dart would, after attaching the plugin
 * to a DartExecutor. Each reply is checked against what a LoopbackHttpDnsServer served. The call
 * helper folds every reply into one value, so tests compare successes, error codes and
 * notImplemented directly. Argument checks, log switching, stored config, bizTag rules, resolve by
 * IP type, params and cache keys, failures, pre-resolution, signing and session ids are covered.
 */
package com.aliyun.ams.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.exception.InitException;
import com.alibaba.sdk.android.httpdns.f.HttpDnsServiceImpl;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

import httpdns.LoopbackHttpDnsServer;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The plugin's jobs, called on its channel through the engine stand-in, served by the loopback server. */
@RunWith(RobolectricTestRunner.class)
public class AliyunHttpDnsPluginTest {
    private LoopbackHttpDnsServer server;
    private MethodChannel dart;
    /**
     * A random account per test keeps configs and services keyed by account apart between tests.
     */
    private final String account = UUID.randomUUID().toString();

    @Before
    public void setUp() throws Exception {
        server = new LoopbackHttpDnsServer().host("a.test", new String[]{"10.0.0.1"}, new String[]{"fd00::1"}, 60);
        System.setProperty("httpdns.servers", server.address());
        DartExecutor engine = new DartExecutor();
        // Attaching registers the plugin's handler on the executor, so a channel named
        // aliyun_httpdns on the same executor reaches it.
        new AliyunHttpDnsPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine));
        dart = new MethodChannel(engine, "aliyun_httpdns");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("httpdns.servers");
    }

    /** The reply: the success value, "error:<code>" or "notImplemented". */
    private Object call(String method, Object... keyValues) throws Exception {
        // keyValues must alternate a String key and its value, so its length has to be even.
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        CompletableFuture<Object> reply = new CompletableFuture<>();
        dart.invokeMethod(method, args, new MethodChannel.Result() {
            public void success(Object result) {
                reply.complete(result);
            }

            public void error(String code, String message, Object details) {
                reply.complete("error:" + code);
            }

            public void notImplemented() {
                reply.complete("notImplemented");
            }
        });
        // The bounded wait turns a missing reply into a test failure instead of a hang.
        return reply.get(10, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> resolve(Object... keyValues) throws Exception {
        // A successful resolve replies with a map of String keys, so the cast holds on success.
        return (Map<String, Object>) call("resolve", keyValues);
    }

    @Test
    public void platformVersionAndUnknownMethods() throws Exception {
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion"));
        // A method the plugin does not handle replies notImplemented.
        assertEquals("notImplemented", call("getIpsByHost", "host", "a.test"));
    }

    @Test
    public void enableLogSwitchesBothLogs() throws Exception {
        call("enableLog", "enable", true);
        assertTrue(HttpDnsLog.enabled && HttpDnsPluginLog.enabled);
        // Without the enable key both logs switch off, so a missing flag counts as false.
        call("enableLog");
        assertFalse(HttpDnsLog.enabled || HttpDnsPluginLog.enabled);
    }

    @Test
    public void initStoresTheConfigThatTheServiceUses() throws Exception {
        // An empty accountId is rejected with an IllegalArgumentException error reply.
        assertEquals("error:IllegalArgumentException", call("init", "accountId", ""));
        // A successful init replies null; enableHttps selects the https scheme, while timeout,
        // region and secretKey reach the service config and signer.
        assertNull(call("init", "accountId", account, "region", "hk", "enableHttps", true, "timeout", 700, "secretKey", "k1"));
        HttpDnsServiceImpl service = (HttpDnsServiceImpl) HttpDns.getService(account);
        assertEquals("https://", service.config.scheme);
        assertEquals(700, service.config.timeout);
        assertEquals("hk", service.config.serverList.region);
        assertEquals("k1", service.signer.secret);
    }

    @Test
    public void initBizTagRules() throws Exception {
        // Six tags, a tag containing an underscore, and five tags of 12, 12, 12, 12 and 13
        // characters (61 in all) each make init throw InitException out of call.
        assertThrows(InitException.class, () -> call("init", "accountId", account, "bizTags", Arrays.asList("a", "b", "c", "d", "e", "f")));
        assertThrows(InitException.class, () -> call("init", "accountId", account, "bizTags", Collections.singletonList("a_b")));
        String twelve = "abcdefghijk";
        assertThrows(InitException.class, () -> call("init", "accountId", account, "bizTags",
                Arrays.asList(twelve + "1", twelve + "2", twelve + "3", twelve + "4", twelve + "56")));
        // Duplicates and the empty tag are dropped while first-seen order is kept: abc, ab, x, abc
        // and "" become "abc,ab,x".
        call("init", "accountId", account, "bizTags", Arrays.asList("abc", "ab", "x", "abc", ""));
        assertEquals("abc,ab,x", InitConfig.configs.get(account).bizTags);
    }

    @Test
    public void resolveByRequestIpType() throws Exception {
        call("init", "accountId", account);
        // An empty account or host is rejected before any lookup.
        assertEquals("error:IllegalArgumentException", call("resolve", "accountId", "", "host", "a.test"));
        assertEquals("error:IllegalArgumentException", call("resolve", "accountId", account, "host", ""));
        // Type "4" asks for IPv4 only, so the IPv6 list comes back empty and the error is "None".
        Map<String, Object> v4 = resolve("accountId", account, "host", "a.test", "requestIpType", "4");
        assertEquals(Arrays.asList("10.0.0.1"), v4.get("ips"));
        assertEquals(Collections.emptyList(), v4.get("ipsv6"));
        assertEquals("None", v4.get("error"));
        assertEquals(server.address(), v4.get("trace"));
        assertEquals(Arrays.asList("fd00::1"), resolve("accountId", account, "host", "a.test", "requestIpType", "6").get("ipsv6"));
        Map<String, Object> both = resolve("accountId", account, "host", "a.test", "requestIpType", "4&6");
        assertEquals(Arrays.asList("10.0.0.1"), both.get("ips"));
        assertEquals(Arrays.asList("fd00::1"), both.get("ipsv6"));
        // By now three server requests were made, for "4", "6" and "4&6"; "any" is answered from
        // the cache they filled.
        assertEquals("cache", resolve("accountId", account, "host", "a.test", "requestIpType", "any").get("trace"));
        assertEquals(3, server.requests.size());
        // The third request asked for both types at once, with the query value "4,6" URL-encoded.
        assertTrue(server.requests.get(2).contains("query=4%2C6"));
        // A host the server does not know yields an empty IPv4 list.
        assertEquals(Collections.emptyList(), resolve("accountId", account, "host", "unknown.test").get("ips"));
    }

    @Test
    public void resolveSendsParamsAndKeysTheCacheByCacheKey() throws Exception {
        call("init", "accountId", account);
        // Each params entry is sent with an sdns- prefix, and the same params come back as JSON in
        // extra.
        Map<String, Object> reply = resolve("accountId", account, "host", "a.test", "params", Collections.singletonMap("region", "x1"), "cacheKey", "k1");
        assertTrue(server.requests.get(0).contains("sdns-region=x1"));
        assertEquals("{\"region\":\"x1\"}", reply.get("extra"));
        // Repeating cache key k1 hits the cache, while k2 misses, so exactly two requests reach
        // the server.
        assertEquals("cache", resolve("accountId", account, "host", "a.test", "cacheKey", "k1").get("trace"));
        assertEquals(server.address(), resolve("accountId", account, "host", "a.test", "cacheKey", "k2").get("trace"));
        assertEquals(2, server.requests.size());
    }

    @Test
    public void resolveFailureRepliesTheErrorWithoutLists() throws Exception {
        call("init", "accountId", account);
        // With the server stopped, the connection fails.
        server.stop();
        Map<String, Object> reply = resolve("accountId", account, "host", "a.test");
        assertEquals("NetworkError", reply.get("error"));
        // A failed resolve fills error and trace but leaves both IP lists null.
        assertNull(reply.get("ips"));
        assertNull(reply.get("ipsv6"));
        assertTrue((String) reply.get("trace"), ((String) reply.get("trace")).startsWith("ConnectException"));
    }

    @Test
    public void preResolvedHostsAreAnsweredFromTheCache() throws Exception {
        call("init", "accountId", account);
        // An empty host list is rejected.
        assertEquals("error:IllegalArgumentException", call("setPreResolveHosts", "accountId", account, "hosts", Collections.emptyList()));
        assertNull(call("setPreResolveHosts", "accountId", account, "hosts", Arrays.asList("a.test", "b.test")));
        assertEquals("cache", resolve("accountId", account, "host", "a.test").get("trace"));
        assertEquals(Arrays.asList("10.0.0.1"), resolve("accountId", account, "host", "a.test").get("ips"));
        // Only one request for a.test reaches the server, the pre-resolve; both later resolves are
        // served from the cache.
        assertEquals(1, server.requests.stream().filter(request -> request.contains("host=a.test")).count());
    }

    @Test
    public void authCurrentTimeSignsRequests() throws Exception {
        // The server only accepts requests for this account that are signed with k1.
        server.secret(account, "k1");
        call("init", "accountId", account, "secretKey", "k1");
        assertEquals("None", resolve("accountId", account, "host", "a.test").get("error"));
        // With a secret key set, requests go to the account's sign_d path.
        assertTrue(server.requests.get(0).startsWith("/" + account + "/sign_d?"));
        // A currentTime of 1000 lies far behind the clock, so later signatures carry an expired
        // time that the server rejects.
        assertNull(call("setAuthCurrentTime", "accountId", account, "currentTime", "1000"));
        Map<String, Object> expired = resolve("accountId", account, "host", "b.test");
        assertEquals("ServerError", expired.get("error"));
        assertEquals("HttpDnsException: SignatureExpired", expired.get("trace"));
        // A non-numeric time is not turned into an error reply; the NumberFormatException
        // propagates out of call.
        assertThrows(NumberFormatException.class, () -> call("setAuthCurrentTime", "accountId", account, "currentTime", "soon"));
    }

    @Test
    public void sessionIdStaysPerService() throws Exception {
        call("init", "accountId", account);
        // Each account's service keeps one session id: repeated calls return it, and another
        // account gets a different one.
        Object id = call("getSessionId", "accountId", account);
        assertNotNull(id);
        assertEquals(id, call("getSessionId", "accountId", account));
        assertFalse(id.equals(call("getSessionId", "accountId", account + "2")));
        // An empty account is rejected rather than given a session id.
        assertEquals("error:IllegalArgumentException", call("getSessionId", "accountId", ""));
    }
}
