package com.alibaba.sdk.android.httpdns.model;

/**
 * One request attempt: its status (HTTP code, or -1) and how long it took since createdAt.
 */
public class NetworkRecord {
    public final long createdAt = System.currentTimeMillis();
    public int status;
    public int averageCost;
}
