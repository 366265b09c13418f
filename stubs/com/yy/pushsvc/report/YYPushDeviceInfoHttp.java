// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; third-party tokens are kept for this run and none is uploaded.
package com.yy.pushsvc.report;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YYPushDeviceInfoHttp {
    private static final YYPushDeviceInfoHttp INSTANCE = new YYPushDeviceInfoHttp();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static YYPushDeviceInfoHttp getInstance() { return INSTANCE; }

    public void addThirdpartyToken(String type, String token) {
        if (token != null) tokens.put(type, token);
    }

    /** Whether tokens wait for the server: they never reach it here, so there is nothing to retry. */
    public boolean isNeedTryUploadTokenToPushServer() { return false; }

    public void tryUploadDeviceInfoToPushServerByHttp() {}

    public void doReportThiradpartyTokenTask(Context context) {}
}
