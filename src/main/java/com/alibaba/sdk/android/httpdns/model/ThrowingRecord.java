package com.alibaba.sdk.android.httpdns.model;

/**
 * A record tagged with the mode of the request: 1 a resolve, 2 a pre-resolve.
 */
public class ThrowingRecord extends NetworkRecord {
    public int mode;
}
