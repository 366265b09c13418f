// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; where the weak-network log is kept.
package com.yy.pushsvc.yunlog.weaknetlog;

public class LogCacheService {
    public static final Object mLock = new Object();
    public static final String LOG_FILE_NAME = System.getProperty("java.io.tmpdir") + "/pushsvc_weaknet.log";
    public static final String LOG_FILE_COPY_NAME = LOG_FILE_NAME + ".copy";
}
