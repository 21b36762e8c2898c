/*
 * Times one request and reports a ThrowingRecord to the NetworkPolicy, tagged with the request
 * mode. onStart opens the record, and the first of onSuccess or onFailure fills in elapsed time
 * and status, reports it and clears it, so later callbacks do nothing until the next onStart.
 */
package com.alibaba.sdk.android.httpdns.request;

import com.alibaba.sdk.android.httpdns.network.NetworkPolicy;
import com.alibaba.sdk.android.httpdns.model.NetworkRecord;
import com.alibaba.sdk.android.httpdns.model.ThrowingRecord;

public class ModeStatsListener implements ListenedRequest.RequestListener {
    /**
     * The open record; null before onStart and after a report.
     */
    public ThrowingRecord result;
    public final NetworkPolicy receiver;
    public final int mode;

    public ModeStatsListener(int mode, NetworkPolicy receiver) {
        this.receiver = receiver;
        this.mode = mode;
    }

    @Override
    public final void onStart() {
        this.result = new ThrowingRecord();
        int recordMode;
        // Only modes 1, 2 and 3 are copied; for example mode 5 still gets a record, just without a
        // mode.
        if (mode == 3) {
            recordMode = 3;
        } else if (mode == 2) {
            recordMode = 2;
        } else if (mode == 1) {
            recordMode = 1;
        } else {
            // other modes leave the record's mode unset
            return;
        }

        this.result.mode = recordMode;
    }

    @Override
    public final void onSuccess(RequestParams con, Object ips) {
        NetworkRecord result = this.result;
        if (result != null) {
            // With no receiver the record stays open and nothing is reported.
            if (receiver != null) {
                // Elapsed milliseconds since the record was created in onStart, narrowed to int.
                result.averageCost = (int) (System.currentTimeMillis() - this.result.createdAt);
                result.status = 200;
                receiver.report(result);
                this.result = null;
            }
        }
    }

    @Override
    public final void onFailure(RequestParams con, Throwable e) {
        NetworkRecord result = this.result;
        if (result != null) {
            if (receiver != null) {
                result.averageCost = (int) (System.currentTimeMillis() - this.result.createdAt);
                // Only the status reaches the record: the server code, or -1 for other errors.
                if (e instanceof HttpDnsException) {
                    result.status = ((HttpDnsException) e).code;
                } else {
                    result.status = -1;
                }

                receiver.report(this.result);
                this.result = null;
            }
        }
    }
}
