// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its DNS servers can't be had, so it resolves through the system resolver
// (InetAddress) and keeps the answers in an in-memory cache for cacheMaxExpired seconds.
package com.yy.gslbsdk;

import android.content.Context;
import android.os.SystemClock;

import com.yy.gslbsdk.thread.ThreadPoolMgr;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A process-wide singleton made by the first getService call, which keeps only that call's
 * executor; later calls return the same instance and ignore their arguments. getIpsByHost resolves
 * on the caller's thread, replaces the host's cache entry stamped with elapsedRealtime, and passes
 * host, duration and error code to the statistic listener if one is set. A failed lookup leaves
 * any older entry in place. getIpsByHostAsync answers from that cache and, for a missing or stale
 * host, runs getIpsByHost on the executor, or on a new thread when the executor is absent or
 * refuses the task.
 */
public class HttpDnsService {
    private static HttpDnsService sService;

    private final ThreadPoolMgr.ITaskExecutor executor;
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();
    private volatile long cacheMaxExpiredMs = 7L * 24 * 60 * 60 * 1000;
    private volatile boolean logEnabled;
    private volatile GslbEvent.GslbEventMessager eventMessager;
    private volatile IGslbStatistic statistic;

    private static final class Entry {
        final String[] ips;
        final long time;

        Entry(String[] ips, long time) {
            this.ips = ips;
            this.time = time;
        }
    }

    private HttpDnsService(ThreadPoolMgr.ITaskExecutor executor) {
        this.executor = executor;
    }

    public static synchronized HttpDnsService getService(Context context, String appId,
            ThreadPoolMgr.ITaskExecutor executor, String deviceId) {
        if (sService == null) {
            sService = new HttpDnsService(executor);
        }
        return sService;
    }

    public static HttpDnsService getService(Context context, String appId,
            ThreadPoolMgr.ITaskExecutor executor, String deviceId, String countryCode) {
        return getService(context, appId, executor, deviceId);
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setGslbEventMessager(GslbEvent.GslbEventMessager messager) {
        eventMessager = messager;
        GslbEvent.INSTANCE.setMessager(messager);
    }

    /** In seconds. */
    public void setCacheMaxExpired(int seconds) {
        cacheMaxExpiredMs = seconds * 1000L;
    }

    public void setGslbStatistic(IGslbStatistic statistic) {
        this.statistic = statistic;
    }

    /** Resolves now, blocking the caller. */
    public DnsResultInfo getIpsByHost(String host) {
        DnsResultInfo info = new DnsResultInfo();
        long start = SystemClock.elapsedRealtime();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            String[] ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                ips[i] = addresses[i].getHostAddress();
            }
            cache.put(host, new Entry(ips, SystemClock.elapsedRealtime()));
            info.mIps = ips;
            info.mDataSource = DnsResultInfo.SOURCE_RESOLVE;
        } catch (UnknownHostException | SecurityException e) {
            info.mErrorCode = DnsResultInfo.ERROR_UNKNOWN_HOST;
            event("resolve failed " + host + " " + e);
        }
        IGslbStatistic s = statistic;
        if (s != null) {
            Map<String, String> data = new HashMap<>();
            data.put("host", host);
            data.put("ts", String.valueOf(SystemClock.elapsedRealtime() - start));
            data.put("code", String.valueOf(info.mErrorCode));
            s.onStatistic(data);
        }
        return info;
    }

    /**
     * Answers from the cache at once (an expired answer only when useExpired) and refreshes a
     * missing or expired host in the background; with nothing usable cached the result is empty.
     */
    public DnsResultInfo getIpsByHostAsync(final String host, boolean useExpired) {
        Entry entry = cache.get(host);
        boolean expired = entry == null || SystemClock.elapsedRealtime() - entry.time > cacheMaxExpiredMs;
        if (expired) {
            Runnable refresh = () -> getIpsByHost(host);
            if (executor == null || !executor.addTask(refresh)) {
                new Thread(refresh, "gslb-resolve").start();
            }
        }
        DnsResultInfo info = new DnsResultInfo();
        if (entry != null && (!expired || useExpired)) {
            info.mIps = entry.ips;
            info.mDataSource = DnsResultInfo.SOURCE_CACHE;
        } else {
            info.mErrorCode = DnsResultInfo.ERROR_NO_CACHE;
        }
        return info;
    }

    private void event(String message) {
        GslbEvent.GslbEventMessager m = eventMessager;
        if (m != null && logEnabled) {
            m.onMessage(message);
        }
    }
}
