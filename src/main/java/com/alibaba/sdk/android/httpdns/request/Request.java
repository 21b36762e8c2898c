/*
 * Runs one resolve request over HttpURLConnection and hands a successful body to the JsonParser.
 * execute builds the URL from params, applies the timeout and User-Agent, and reads the status. It
 * then either parses the body together with the host or throws. read turns either stream into
 * text.
 */
package com.alibaba.sdk.android.httpdns.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP GET of params.url on the server params names. A 200 body goes to the parser; any other
 * answer throws HttpDnsException with the status and the body's "code".
 */
public class Request<T> {
    public final RequestParams params;
    public final JsonParser<T> parser;

    public Request(RequestParams params, JsonParser<T> parser) {
        this.params = params;
        this.parser = parser;
    }

    // Wrappers take their params from the request they wrap.
    protected Request() {
        this(null, null);
    }

    public Object execute() throws HttpDnsException, IOException, JSONException {
        final RequestParams params = this.params;
        final HttpURLConnection connection = (HttpURLConnection) new URL(params.scheme + params.ip + ":" + params.port + params.url).openConnection();
        try {
            connection.setConnectTimeout(params.timeoutMs);
            connection.setReadTimeout(params.timeoutMs);
            connection.setRequestProperty("User-Agent", params.userAgent);
            final int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // A missing error stream reads as "{}", so the exception carries an empty code; an
                // error body that is not JSON throws JSONException instead.
                throw new HttpDnsException(code, new JSONObject(read(connection.getErrorStream())).optString("code"));
            }
            return parser.parse(read(connection.getInputStream()), params.host);
        } finally {
            // Releases the connection on success and on every exception path.
            connection.disconnect();
        }
    }

    public RequestParams getParams() {
        return params;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "{}";
        }
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
