// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its DNS servers can't be had, so it resolves through the system resolver
// (InetAddress) and keeps the answers in an in-memory cache for cacheMaxExpired seconds.
package com.yy.gslbsdk;

public class DnsResultInfo {
    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_CACHE = 1;
    public static final int SOURCE_RESOLVE = 2;

    public static final int ERROR_OK = 0;
    public static final int ERROR_NO_CACHE = 1;
    public static final int ERROR_UNKNOWN_HOST = 2;

    public String[] mIps = new String[0];
    public int mDataSource = SOURCE_NONE;
    public int mErrorCode = ERROR_OK;
}
