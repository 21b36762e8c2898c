package com.alibaba.sdk.android.httpdns.net;

/**
 * The type of f.c's networkDetector field, which nothing sets; no member of it is called.
 */
public class HttpDnsNetworkDetector {
}
