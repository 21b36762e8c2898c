package com.alibaba.sdk.android.httpdns.f;

/**
 * Has no methods; e_2 keeps an instance in factory but never calls it.
 */
public interface d {
}
