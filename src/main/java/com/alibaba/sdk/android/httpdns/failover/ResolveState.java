/*
 * Members-free marker type; listeners cast it to ResolveService.
 */
package com.alibaba.sdk.android.httpdns.failover;

public interface ResolveState {}
