/*
 * Times one request and reports an IpRecord to the NetworkPolicy with the request options, URL,
 * server IP, cost, status and, on success, the resolved IPv4 and IPv6 lists. onStart opens the
 * record, and the first outcome callback fills, reports and clears it; without a receiver the
 * record stays open and nothing is sent.
 */
package com.alibaba.sdk.android.httpdns.request;

import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.failover.ResolveResult;
import com.alibaba.sdk.android.httpdns.network.NetworkPolicy;
import com.alibaba.sdk.android.httpdns.model.IpRecord;

import java.util.Iterator;

public class SessionStatsListener implements ListenedRequest.RequestListener {
    /**
     * Null except between onStart and the report.
     */
    public IpRecord session = null;
    public final NetworkPolicy receiver;

    public SessionStatsListener(NetworkPolicy receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onStart() {
        this.session = new IpRecord();
    }

    @Override
    public final void onSuccess(RequestParams con, Object ips) {
        IpRecord session = this.session;
        if (session != null) {
            if (receiver != null) {
                session.setOptions(con.async, con.requestedIpType, "http://".equals(con.scheme), con.ignoreCache);
                // The record's host is the request URL, not the resolved host name.
                session.host = con.url;
                session.origin = con.ip;
                session.averageCost = (int) (System.currentTimeMillis() - this.session.createdAt);
                int v = 0;
                if (ips instanceof ResolveResult) {
                    Iterator it = ((ResolveResult) ips).items.iterator();
                    // These stay null for a family with no item, and if one family appears twice
                    // the later item's IPs replace the earlier ones.
                    String[] v4ips = null;
                    String[] v6ips = null;
                    while (it.hasNext()) {
                        ResolveResult.IpResolveItem next = (ResolveResult.IpResolveItem) it.next();
                        if (next.ipType == RequestIpType.v4) {
                            v |= 1;
                            v4ips = next.ips;
                        } else if (next.ipType == RequestIpType.v6) {
                            v |= 2;
                            v6ips = next.ips;
                        }
                    }

                    // Only a ResolveResult sets IP lists; any other result object leaves them
                    // unset.
                    this.session.setIpList(v4ips, v6ips);
                }

                this.session.setIpFlags(v);
                // A result with no IPv4 or IPv6 item is reported as 204, and one with either as
                // 200.
                session.status = v == 0 ? 204 : 200;
                receiver.report(session);
                this.session = null;
            }
        }
    }

    @Override
    public final void onFailure(RequestParams con, Throwable e) {
        IpRecord session = this.session;
        if (session != null) {
            if (receiver != null) {
                session.setOptions(con.async, con.requestedIpType, "http://".equals(con.scheme), con.ignoreCache);
                session.host = con.url;
                session.origin = con.ip;
                session.averageCost = (int) (System.currentTimeMillis() - this.session.createdAt);
                this.session.setIpFlags(0);
                // Server errors keep their code and message, with "Unknown" when the message is
                // null or empty.
                if (e instanceof HttpDnsException) {
                    this.session.status = ((HttpDnsException) e).code;
                    String message = e.getMessage();
                    this.session.setDescription(TextUtils.isEmpty(message) ? "Unknown" : message);
                } else {
                    // Other errors use status -1 and a "SimpleName:message" description.
                    session.status = -1;
                    session.setDescription(e.getClass().getSimpleName() + ":" + e.getMessage());
                }

                receiver.report(this.session);
                this.session = null;
            }
        }
    }
}
