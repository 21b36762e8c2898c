// Stand-in for the HTTPDNS servers, not the service: an HTTP server on loopback that answers the
// library's resolve requests (/<account>/d and the signed /<account>/sign_d) from the host table
// it is given. An unknown name gets empty lists; a signed request is checked against the secret
// given for its account (InvalidSignature) and its expiry time t (SignatureExpired). The
// "sdns-" params of a request come back in "extra". Point the library at it with the JVM system
// property httpdns.servers=<address()>.
package httpdns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoopbackHttpDnsServer {
    private final Map<String, Object[]> hosts = new ConcurrentHashMap<>();
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    /** Path and query of every request received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public LoopbackHttpDnsServer() throws IOException {
        // Binds a free loopback port and speaks plain HTTP only, where the HTTPDNS service answers
        // over HTTPS as well on fixed ports, so a client must take the port from address().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public LoopbackHttpDnsServer host(String name, String[] ipv4, String[] ipv6, int ttl) {
        hosts.put(name, new Object[]{ipv4, ipv6, ttl});
        return this;
    }

    public LoopbackHttpDnsServer secret(String account, String secret) {
        secrets.put(account, secret);
        return this;
    }

    /** host:port, the value for httpdns.servers. */
    public String address() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        requests.add(path + "?" + rawQuery);
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String[] parts = path.split("/");
        String host = query.get("host");
        try {
            if (parts.length == 3 && parts[2].equals("sign_d")) {
                String secret = secrets.get(parts[1]);
                String t = query.get("t");
                if (secret == null || t == null || !md5(host + "-" + secret + "-" + t).equals(query.get("s"))) {
                    reply(exchange, 403, new JSONObject().put("code", "InvalidSignature"));
                    return;
                }
                if (Long.parseLong(t) < System.currentTimeMillis() / 1000) {
                    reply(exchange, 403, new JSONObject().put("code", "SignatureExpired"));
                    return;
                }
            } else if (parts.length != 3 || !parts[2].equals("d") || host == null) {
                reply(exchange, 400, new JSONObject().put("code", "InvalidHost"));
                return;
            }
            Object[] entry = hosts.getOrDefault(host, new Object[]{new String[0], new String[0], 60});
            String types = query.getOrDefault("query", "4");
            JSONObject extra = new JSONObject();
            for (Map.Entry<String, String> param : query.entrySet()) {
                if (param.getKey().startsWith("sdns-")) {
                    extra.put(param.getKey().substring(5), param.getValue());
                }
            }
            JSONObject body = new JSONObject().put("host", host).put("ttl", entry[2]).put("extra", extra.toString());
            body.put("ips", types.contains("4") ? new JSONArray((Object) entry[0]) : new JSONArray());
            body.put("ipsv6", types.contains("6") ? new JSONArray((Object) entry[1]) : new JSONArray());
            reply(exchange, 200, body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
