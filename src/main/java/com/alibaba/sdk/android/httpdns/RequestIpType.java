package com.alibaba.sdk.android.httpdns;

/**
 * Address types a resolve asks for; auto leaves the choice to the service.
 */
public enum RequestIpType {
    v4, v6, both, auto
}
