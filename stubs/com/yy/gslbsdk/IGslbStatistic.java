// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its DNS servers can't be had, so it resolves through the system resolver
// (InetAddress) and keeps the answers in an in-memory cache for cacheMaxExpired seconds.
package com.yy.gslbsdk;

import java.util.Map;

public interface IGslbStatistic {
    void onStatistic(Map<String, String> statistic);
}
