package com.alibaba.sdk.android.httpdns.h;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the request path of a resolve. With a secret the request is signed: t is the signing
 * time plus ten minutes, s the hex MD5 of host-secret-t.
 */
public class RequestSigner {
    public final com.alibaba.sdk.android.httpdns.f.c config;
    public String secret;

    public RequestSigner(com.alibaba.sdk.android.httpdns.f.c config, String secret) {
        this.config = config;
        this.secret = secret;
    }

    public final String path(String host, String query) {
        if (secret == null || secret.isEmpty()) {
            return "/" + config.accountId + "/d?" + query;
        }
        final long t = System.currentTimeMillis() / 1000 + config.authTimeOffset.offset + 600;
        return "/" + config.accountId + "/sign_d?" + query + "&t=" + t + "&s=" + md5(host + "-" + secret + "-" + t);
    }

    static String md5(String text) {
        try {
            final StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
