package com.alibaba.sdk.android.httpdns.model;

/**
 * The record RequestStatsListener reports for each attempt, without the address lists.
 */
public class HostRecord extends IpRecord {
}
