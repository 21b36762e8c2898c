/*
 * Moves a resolve request to the next server IP when it fails, and keeps the shared HostTable in
 * step with the server that last worked. onStart stamps the session start. onFailure uses that
 * stamp to let the listed authentication errors pass without a switch if they arrive within the
 * request timeout. A success on the currently selected server records its index as the last good
 * one, saves it through storage, and sets the service status back to NORMAL. A failure advances
 * the index round-robin, rewrites params to the next IP and port, and steps the status NORMAL to
 * PRE_DISABLE to DISABLE. IPv6 and IPv4 keep separate arrays and indexes.
 */
package com.alibaba.sdk.android.httpdns.failover;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.c.HostTable;
import com.alibaba.sdk.android.httpdns.f.c;
import com.alibaba.sdk.android.httpdns.report.ErrorReporter;
import com.alibaba.sdk.android.httpdns.request.HttpDnsException;
import com.alibaba.sdk.android.httpdns.request.ListenedRequest;
import com.alibaba.sdk.android.httpdns.request.RequestParams;

public class HostSwitchListener implements ListenedRequest.RequestListener {

    // 配置
    public final c context;

    // 错误上报
    public final ErrorReporter reporter;

    // 状态对象
    public final ResolveState state;

    // 会话开始时间
    public long startTime;

    public HostSwitchListener(c context, ErrorReporter reporter, ResolveState state) {
        this.context = context;
        this.reporter = reporter;
        this.state = state;
    }

    @Override
    final public void onStart() {
        startTime = System.currentTimeMillis();
    }

    @Override
    final public void onSuccess(RequestParams params, Object data) {
        // Any ip type other than v6 uses the IPv4 arrays and indexes.
        if (params.ipType == RequestIpType.v6) {
            HostTable ipManager = context.ipManager;
            String[] ips = ipManager.ipv6ServerIps;
            int[] ports = ipManager.ipv6Ports;
            // 只处理当前正在使用的服务 IP
            if (ips == null || !ips[ipManager.currentIpv6Index].equals(params.ip)
                    || ports != null && ports[ipManager.currentIpv6Index] != params.port)
                return;
            // Saves only when the good index changes, so repeated successes on one server do not
            // write storage each time.
            if (ipManager.lastOkIpv6Index != ipManager.currentIpv6Index) {
                ipManager.lastOkIpv6Index = ipManager.currentIpv6Index;
                ipManager.storage.save();
            }
            // With no state there is no status to reset, so this return skips the cast below.
            if (state == null) {
                return;
            }
        } else {
            HostTable ipManager = context.ipManager;
            String[] ips = ipManager.serverIps;
            int[] ports = ipManager.ports;
            // 只处理当前正在使用的服务 IP
            if (ips == null || !ips[ipManager.currentIndex].equals(params.ip)
                    || ports != null && ports[ipManager.currentIndex] != params.port)
                return;
            if (ipManager.lastOkIndex != ipManager.currentIndex) {
                ipManager.lastOkIndex = ipManager.currentIndex;
                ipManager.storage.save();
            }
            if (state == null) {
                return;
            }
        }

        // 状态恢复为正常
        ((ResolveService) state).status = ResolveService.Status.NORMAL;
    }

    @Override
    final public void onFailure(RequestParams params, Throwable throwable) {
        // 鉴权类错误且未超时时不切换服务 IP
        final long sessionTime = System.currentTimeMillis()-startTime;
        // Only these exact messages get this check; within the timeout the method returns with
        // index, params and status unchanged.
        if (throwable instanceof HttpDnsException) {
            String errorStr = throwable.getMessage();
            if ("UnsignedInterfaceDisabled".equals(errorStr)
                    || "SignatureExpired".equals(errorStr)
                    || "InvalidSignature".equals(errorStr)
                    || "InvalidAccount".equals(errorStr)
                    || "AccountNotExists".equals(errorStr)
                    || "InvalidDuration".equals(errorStr)
                    || "InvalidHost".equals(errorStr)) {
                if (sessionTime <= params.timeoutMs) {
                    return;
                }
            }
        }

        // 是否已轮换完一圈服务 IP
        boolean v4switched = false;
        // Stays null if the server array is null or the index is out of range, and params.ip is
        // then set to null.
        String nextIp = null;
        // 切到下一个IP
        if (params.ipType == RequestIpType.v6) {
            HostTable ipManager = context.ipManager;
            String[] ips = ipManager.ipv6ServerIps;
            int[] ports = ipManager.ipv6Ports;
            // Advances only if the failed request used the current server; if another request
            // already rotated, this one just takes the current entry. Example: 3 IPs, current 2,
            // last good 0: 3 wraps to 0, which equals last good, so a full cycle is reported.
            if (ips != null && params.ip.equals(ips[ipManager.currentIpv6Index])
                    && (ports == null || ports[ipManager.currentIpv6Index] == params.port)) {
                if (++ipManager.currentIpv6Index >= ips.length) {
                    ipManager.currentIpv6Index = 0;
                }
                if (ipManager.currentIpv6Index == ipManager.lastOkIpv6Index) {
                    v4switched = true;
                }
            }
            String[] nextIps = ipManager.ipv6ServerIps;
            if (nextIps != null) {
                int index = ipManager.currentIpv6Index;
                if (index < nextIps.length && index >= 0) {
                    nextIp = nextIps[index];
                }
            }
            // The request now points at the next server, so the next attempt with these params
            // uses it.
            params.ip = nextIp;
            params.port = ipManager.currentV6Port();
        } else {
            HostTable ipManager = context.ipManager;
            String[] ips = ipManager.serverIps;
            int[] ports = ipManager.ports;
            if (ips != null && params.ip.equals(ips[ipManager.currentIndex])
                    && (ports == null || ports[ipManager.currentIndex] == params.port)) {
                if (++ipManager.currentIndex >= ips.length) {
                    ipManager.currentIndex = 0;
                }
                if (ipManager.currentIndex == ipManager.lastOkIndex) {
                    v4switched = true;
                }
            }
            String[] nextIps = ipManager.serverIps;
            if (nextIps != null) {
                int index = ipManager.currentIndex;
                if (index < nextIps.length && index >= 0) {
                    nextIp = nextIps[index];
                }
            }
            params.ip = nextIp;
            params.port = ipManager.currentV4Port();
        }

        // 上报host切换
        if (v4switched && reporter != null) {
            reporter.reportHostSwitch(1);
        }

        if (state != null) {
            // 更新服务状态
            ResolveService service = (ResolveService) state;
            // Two failures with no success between them reach DISABLE; DISABLE and any other
            // status stay as they are.
            switch (service.status) {
                case NORMAL: {
                    service.status = ResolveService.Status.PRE_DISABLE;
                    return;
                }
                case PRE_DISABLE: {
                    service.status = ResolveService.Status.DISABLE;
                    return;
                }

                default: {
                    return;
                }
            }
        }
    }
}
