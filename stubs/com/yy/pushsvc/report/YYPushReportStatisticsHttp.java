// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; statistics are dropped.
package com.yy.pushsvc.report;

import android.content.Context;

import org.json.JSONArray;

public class YYPushReportStatisticsHttp {
    private static final YYPushReportStatisticsHttp INSTANCE = new YYPushReportStatisticsHttp();

    public static YYPushReportStatisticsHttp getInstance() { return INSTANCE; }

    public void doReportStatisticsByHttp(Context context, JSONArray statistics) {}
}
