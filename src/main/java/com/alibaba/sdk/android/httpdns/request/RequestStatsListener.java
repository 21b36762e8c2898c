/*
 * Times one request and reports a HostRecord with its outcome to the NetworkPolicy. onStart opens
 * the record; onSuccess or onFailure copies request options and server IP, fills in cost,
 * address-family flags and status, reports it and clears the field, so one listener tracks one
 * request at a time.
 */
package com.alibaba.sdk.android.httpdns.request;

import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.failover.ResolveResult;
import com.alibaba.sdk.android.httpdns.network.NetworkPolicy;
import com.alibaba.sdk.android.httpdns.model.HostRecord;
import com.alibaba.sdk.android.httpdns.model.IpRecord;

import java.util.Iterator;

public class RequestStatsListener implements ListenedRequest.RequestListener {
    /**
     * Declared as HostRecord but handled through IpRecord locals, so HostRecord is a subtype of
     * IpRecord; null outside an open request.
     */
    public HostRecord timing;
    public final NetworkPolicy receiver;

    public RequestStatsListener(NetworkPolicy networkPolicy) {
        this.receiver = networkPolicy;
    }

    @Override
    public final void onStart() {
        this.timing = new HostRecord();
    }

    @Override
    public final void onSuccess(RequestParams con, Object ips) {
        IpRecord timing = this.timing;
        if (timing != null) {
            if (receiver != null) {
                timing.setOptions(con.async, con.requestedIpType, "http://".equals(con.scheme), con.ignoreCache);
                timing.origin = con.ip;
                timing.averageCost = (int) (System.currentTimeMillis() - this.timing.createdAt);
                // Bit 1 marks an IPv4 item and bit 2 an IPv6 item: a result with both gives 3, and
                // one with only IPv6 gives 2.
                int v = 0;
                if (ips instanceof ResolveResult) {
                    Iterator it = ((ResolveResult) ips).items.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ResolveResult.IpResolveItem next = (ResolveResult.IpResolveItem) it.next();
                        RequestIpType requestIpType = next.ipType;
                        if (requestIpType == RequestIpType.v4) {
                            v |= 1;
                        } else if (requestIpType == RequestIpType.v6) {
                            v |= 2;
                        }
                    }
                }
                this.timing.setIpFlags(v);
                // No IPv4 or IPv6 item, including a result that is not a ResolveResult, is
                // reported as 204 rather than 200.
                timing.status = v == 0 ? 204 : 200;
                receiver.report(timing);
                this.timing = null;
            }
        }
    }

    @Override
    public final void onFailure(RequestParams con, Throwable e) {
        IpRecord timing = this.timing;
        if (timing != null) {
            if (receiver != null) {
                timing.setOptions(con.async, con.requestedIpType, "http://".equals(con.scheme), con.ignoreCache);
                timing.origin = con.ip;
                timing.averageCost = (int) (System.currentTimeMillis() - this.timing.createdAt);
                // A failure reports no address families.
                this.timing.setIpFlags(0);
                if (e instanceof HttpDnsException) {
                    final HttpDnsException httpDnsException = (HttpDnsException) e;
                    timing.status = httpDnsException.code;
                    String message = httpDnsException.getMessage();
                    // A null or empty server message is recorded as "Unknown".
                    this.timing.setDescription(TextUtils.isEmpty(message) ? "Unknown" : message);
                } else {
                    timing.status = -1;
                    // Other errors get the simple class name and message, for example
                    // "IOException:null" when the message is null.
                    timing.setDescription(e.getClass().getSimpleName() + ":" + e.getMessage());
                }
                receiver.report(this.timing);
                this.timing = null;
            }
        }
    }
}
