/*
 * Resolves hostnames so that concurrent callers for the same host share one lookup. Each caller
 * gets or creates the per-host DnsResult under the hostCache lock. The first caller to claim it
 * starts the lookup on the IO pool, and every caller then waits on that result's monitor until its
 * type leaves 0 or the timeout passes. The background lookup fills the result, removes the host
 * from hostCache and notifies the waiters, so the next call for that host starts a fresh lookup.
 */
package com.template.list.network.dns;

import com.template.util.taskexecutor.YYTaskExecutor;
import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;
import tv.athena.klog.api.KLog;

class HttpDnsResolver implements DnsResolver {

    private final Map<String, DnsResult> hostCache = new HashMap<>();
    private HttpDnsService mHttpDnsService = null;

    HttpDnsResolver(HttpDnsService httpDnsService) {
        mHttpDnsService = httpDnsService;
    }

    public DnsResult lookupWithTimeout(@org.jetbrains.annotations.NotNull String hostname, int timeout) {
        DnsResult result = getOrCreateResult(hostname);
        // 只有第一个请求者发起远程解析
        if (result.canAndSetLookup()) {
            // If this caller times out, the lookup keeps running and the cache entry stays in
            // place, so later callers join it instead of starting another.
            YYTaskExecutor.getIOThreadPool().execute(() -> remoteLookup(hostname, result));
        }
        // 等待解析结果或超时
        return waitForResult(result, timeout);
    }

    private void remoteLookup(String hostname, DnsResult result) {
        final long start = System.currentTimeMillis();
        performLookup(hostname, result);
        removeAndNotify(hostname, result);
        KLog.d("OkHttpDns", "Remote DNS FINISH! Notify %s Spend: %d", result, System.currentTimeMillis() - start);
    }

    /**
     * 等待解析结果, 超时则返回带超时错误的结果
     */
    private DnsResult waitForResult(DnsResult result, int timeout) {
        // 同步
        synchronized (result) {
            final long start = System.currentTimeMillis();
            // 类型0表示仍在解析中
            while (System.currentTimeMillis() - start < timeout && result.getType() == 0) {
                try {
                    // Math.max keeps the argument at 1 ms or more. The clock can pass the deadline
                    // after the loop check, and wait(0) would block with no time limit while a
                    // negative value throws.
                    result.wait(Math.max(1, timeout - (System.currentTimeMillis() - start)));
                } catch (InterruptedException e) {
                    // 忽略中断, 继续等待
                }
            }
            DnsResult waitResult;
            if (result.getType() == 0) {
                waitResult = DnsResult.factory.createLookupResult(result, -2);
                waitResult.setError(new UnknownHostException("Unknown host, Timeout :" + timeout));
            } else {
                waitResult = result;
            }
            KLog.d("OkHttpDns", "waitForLookupResult %s Spend:%d", result, System.currentTimeMillis() - start);
            return waitResult;
        }
    }

    /**
     * 移除缓存并唤醒等待的线程
     */
    private void removeAndNotify(String hostname, DnsResult result) {
        synchronized (hostCache) {
            // Locks are taken hostCache first, then result; no method here takes them in the
            // opposite order.
            hostCache.remove(hostname);
            // 唤醒所有等待该结果的线程
            synchronized (result) {
                result.notifyAll();
            }

        }
    }

    private void performLookup(String hostname, DnsResult result) {
        // 先用HttpDns解析
        DnsResultInfo dnsResultInfo = mHttpDnsService.getIpsByHost(hostname);
        // A missing or empty IP array from HttpDns falls back to the system resolver. The type
        // records the outcome: 2 for HttpDns, 3 for system DNS and -2 for failure.
        if (dnsResultInfo.mIps == null || dnsResultInfo.mIps.length == 0) {
            try {
                // HttpDns没有结果时用系统DNS解析
                List<InetAddress> ips = Dns.SYSTEM.lookup(hostname);
                result.setList(ips);
                result.setType(3);
            } catch (UnknownHostException e) {
                result.setError(e);
                result.setType(-2);
            }
            return;
        }
        result.setIps(hostname, dnsResultInfo);
        result.setType(2);
    }


    private DnsResult getOrCreateResult(String hostname) {
        synchronized (hostCache) {
            DnsResult result = hostCache.get(hostname);
            if (result == null) {
                result = new DnsResult(hostname);
                hostCache.put(hostname, result);
            }
            return result;
        }
    }

}
