/*
 * Runs the HTTPDNS plugin the way a Dart caller would and prints each method call with its reply.
 * The plugin talks to a loopback server that knows two hosts. run puts the server's address in the
 * httpdns.servers system property and attaches the plugin to a DartExecutor. It then opens the
 * aliyun_httpdns channel on that same executor, so calls reach whatever handler the plugin
 * registered under that name. Each call blocks until the plugin answers, so the calls run strictly
 * in order.
 */
package com.aliyun.ams.httpdns;

import httpdns.LoopbackHttpDnsServer;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * README example, not a test: plays the engine's and the Dart side's part and prints each reply.
 * Run: mvn -B test -Dtest=HttpDnsExample
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsExample {
    @Test
    public void run() throws Exception {
        // One host has two IPv4 addresses and an IPv6 one; the other has a single IPv4 address and
        // an empty IPv6 list.
        LoopbackHttpDnsServer server = new LoopbackHttpDnsServer()
                .host("www.example.com", new String[]{"192.0.2.10", "192.0.2.11"}, new String[]{"2001:db8::10"}, 300)
                .host("api.example.com", new String[]{"192.0.2.20"}, new String[0], 300);
        System.setProperty("httpdns.servers", server.address());
        DartExecutor engine = new DartExecutor();
        new AliyunHttpDnsPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine));
        MethodChannel channel = new MethodChannel(engine, "aliyun_httpdns");

        // The calls cover init, a dual-stack resolve, a host the server was not given,
        // pre-resolving, the session id and an empty account id.
        call(channel, "init", "accountId", "100000", "timeout", 1000);
        call(channel, "resolve", "accountId", "100000", "host", "www.example.com", "requestIpType", "4&6");
        call(channel, "resolve", "accountId", "100000", "host", "unknown.example.com");
        call(channel, "setPreResolveHosts", "accountId", "100000", "hosts", Arrays.asList("api.example.com"));
        // the pre-resolved host is answered from the cache (trace=cache)
        call(channel, "resolve", "accountId", "100000", "host", "api.example.com");
        call(channel, "getSessionId", "accountId", "100000");
        call(channel, "resolve", "accountId", "", "host", "www.example.com");
        // The server is stopped and the property cleared only after every reply has been awaited.
        server.stop();
        System.clearProperty("httpdns.servers");
    }

    /**
     * keyValues alternates String keys and their values. An odd count fails with
     * ArrayIndexOutOfBoundsException, a non-String key fails with ClassCastException, and a
     * repeated key keeps its last value.
     */
    private static void call(MethodChannel channel, String method, Object... keyValues) throws Exception {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        CompletableFuture<String> reply = new CompletableFuture<>();
        channel.invokeMethod(method, args, new MethodChannel.Result() {
            public void success(Object result) {
                reply.complete("success " + result);
            }

            public void error(String code, String message, Object details) {
                reply.complete("error " + code + ": " + message);
            }

            public void notImplemented() {
                reply.complete("notImplemented");
            }
        });
        // get waits at most 10 s and throws TimeoutException if the plugin never answers.
        System.out.println(method + " " + args + " -> " + reply.get(10, TimeUnit.SECONDS));
    }
}
