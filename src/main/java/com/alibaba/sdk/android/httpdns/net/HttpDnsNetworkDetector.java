package com.alibaba.sdk.android.httpdns.net;

/**
 * The type of f.c's detector field k, which nothing sets; no member of it is called.
 */
public class HttpDnsNetworkDetector {
}
