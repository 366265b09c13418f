/*
 * Sets up the GSLB HttpDnsService and wraps it in an OkHttp Dns lookup. The constructor runs
 * initHttpDns first, because the DnsImp resolver is built from the service that method creates.
 * The lambda then sends each hostname through resolveHost, which stores every result in DnsCache
 * before deciding whether to throw. The service also gets two static callbacks: one logs its
 * events, and the other adds app foreground state to its statistics and reports them through
 * HiidoSDK.
 */
package com.template.list.network.dns;

import com.template.util.AppConfigSpeedUpHelper;
import com.template.util.BasicConfig;
import com.template.util.CommonUtils;
import com.template.util.IActivityLifecycleService;
import com.template.util.hiido.HiidoManager;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.smartdns.GSLBDnsExecutor;
import com.yy.gslbsdk.HttpDnsService;
import com.yy.hiidostatis.api.HiidoSDK;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

/**
 * 封装HttpDns, 向OkHttp提供Dns解析
 */
public class HttpDnsManager {

    private static final String[] preloadHosts = {"alpha.service.example", "beta.service.example",
            "gamma.service.example", "delta.content.example", "epsilon.content.example"};
    private HttpDnsService mHttpDnsService = null;
    private DnsImp resolver = null;
    private Dns dnsLookup;

    private HttpDnsManager() {
        initHttpDns();
        resolver = new DnsImp(mHttpDnsService);
        dnsLookup = s -> resolveHost(s);
    }

    /**
     * A failed lookup is still cached. It throws only when the result carries an error; otherwise
     * the list is returned as it is.
     */
    private List resolveHost(String hostname) throws UnknownHostException {
        KLog.i("OkHttpDns", "hostname begin = " + hostname);
        DnsResult dnsResult = resolver.lookup(hostname);
        DnsCache.INSTANCE.putResult(hostname, dnsResult);
        if (!dnsResult.isSuccess() && dnsResult.getError() != null) {
            throw dnsResult.getError();
        }
        KLog.i("OkHttpDns", "hostname end = " + hostname + ", " + dnsResult.getList());
        return dnsResult.getList();
    }

    private static HttpDnsManager instance;

    private void initHttpDns() {
        String CountryWup = CommonUtils.getServerCountry();
        MLog.info("OkHttpDns", "initHttpDns CountryWup:" + CountryWup);
        mHttpDnsService = HttpDnsService.getService(BasicConfig.getInstance().getAppContext(),
                "YOUR_GSLB_APP_ID",
                new GSLBDnsExecutor(),
                getHiidoId(),
                CountryWup);
        mHttpDnsService.setLogEnabled(BasicConfig.getInstance().isDebuggable());
        mHttpDnsService.setGslbEventMessager(HttpDnsManager::logGslbEvent);
        // The cache expiry comes from remote config, with 604800 (60*60*24*7) as the fallback
        // value passed to getInt.
        int cacheMaxExpired = AppConfigSpeedUpHelper.INSTANCE.getInt("gslb_cache_max_expired", 60 * 60 * 24 * 7);
        KLog.i("OkHttpDns", "cacheMax = " + cacheMaxExpired);
        mHttpDnsService.setCacheMaxExpired(cacheMaxExpired);
        mHttpDnsService.setGslbStatistic(HttpDnsManager::reportGslbStatistic);
    }

    private static void logGslbEvent(String event) {
        MLog.info("GslbEvent", "HttpDnsService " + event);
    }

    /**
     * If host or ts is missing or is not a number, the report is still sent. A field read before
     * the failure keeps its parsed value, and the rest stay at "" and 0.
     */
    private static void reportGslbStatistic(Map statistic) {
        String host = "";
        int ts = 0;
        try {
            host = (String) statistic.get("host");
            ts = Integer.valueOf((String) statistic.get("ts"));
        } catch (Throwable t) {
            KLog.e("GslbEvent", "error", t);
        }

        IActivityLifecycleService service = Axis.Companion.getService(IActivityLifecycleService.class);
        if (service != null) {
            // The flags are written as strings into the same map, so they become part of the data
            // reported below.
            statistic.put("appIsBackground", String.valueOf(service.getAppIsBackGround()));
            statistic.put("appIsForegroundLaunch", String.valueOf(service.getAppForegroundLaunch()));
        }

        KLog.d("GslbEvent", "GslbStatistic: " + statistic);
        HiidoSDK.instance().reportSrcData(50240, host, "Gslb", ts, statistic);
    }

    public static String getHiidoId() {
        return HiidoManager.getHiidoId();
    }

}
