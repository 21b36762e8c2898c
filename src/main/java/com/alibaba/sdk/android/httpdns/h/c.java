package com.alibaba.sdk.android.httpdns.h;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the request path of a resolve. With a secret the request is signed: t is the signing
 * time plus ten minutes, s the hex MD5 of host-secret-t.
 */
public class c {
    public final com.alibaba.sdk.android.httpdns.f.c b;
    public String a;

    public c(com.alibaba.sdk.android.httpdns.f.c config, String secret) {
        b = config;
        a = secret;
    }

    public final String a(String host, String query) {
        if (a == null || a.isEmpty()) {
            return "/" + b.f + "/d?" + query;
        }
        final long t = System.currentTimeMillis() / 1000 + b.p.a + 600;
        return "/" + b.f + "/sign_d?" + query + "&t=" + t + "&s=" + md5(host + "-" + a + "-" + t);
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
