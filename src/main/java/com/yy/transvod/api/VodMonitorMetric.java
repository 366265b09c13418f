/*
 * Turns a query-style statistics string from the player into named metric items stored in a map,
 * plus a cache flag. parse builds a fresh instance and runs parseStats, which reads key=value
 * pairs separated by '&' and stores an item per recognized key. Afterwards the response code and
 * first-frame cost are copied into each other's items so both carry both values.
 */
package com.yy.transvod.api;

import java.util.HashMap;

public class VodMonitorMetric {
    /**
     * One metric entry: the timing constructor fills mResCode and mTimeCostMs, the counting one
     * fills mCount and mCountName; fields of the other form stay 0 or null.
     */
    public static class MetricItem {
        public String mUri;

        public int mResCode;
        public long mTimeCostMs;

        public long mCount;
        public String mCountName;

        MetricItem(String uri, int resCode, long timeCostMs) {
            this.mUri = uri;
            this.mResCode = resCode;
            this.mTimeCostMs = timeCostMs;
        }

        MetricItem(String uri, long count, String countName) {
            this.mUri = uri;
            this.mCount = count;
            this.mCountName = countName;
        }
    };

    /**
     * Keys read from the raw stats string; several equal the public keys below, e.g.
     * buf_total_time.
     */
    private static final String kKeyStatsResCode = "errcode";
    private static final String kKeyStatsBufferTotalTime = "buf_total_time";
    public static final String kKeyResCode = "rescode";
    public static final String kKeyPlayTime = "play_time";
    public static final String kKeyfFstFrmCost = "fstfrm_cost";
    public static final String kKeyBufferTime = "buf_total_time";
    public static final String kKeyBufferCount = "buf_count";

    public static final String kURIResCode = "play";
    public static final String kURIFstFrmCost = "fstfrm_cost";
    public static final String kURIBufferTime = "buf_total_time";
    public static final String kURIBufferCount = "buf_count";
    public static final String kURIPlayTime = "play_time";
    public static final String kKeyVideoHasCache = "videoHasCache";

    /**
     * Public map keyed by the kKey/kURI names; a repeated key in the input replaces the earlier
     * item.
     */
    public HashMap<String, MetricItem> mMetricMap = new HashMap<>();

    public boolean mVideoHasCache;

    public static VodMonitorMetric parse(String monitorStats) {
        VodMonitorMetric vodMetric = new VodMonitorMetric();
        vodMetric.parseStats(monitorStats);
        return vodMetric;
    }

    private void put(String key, String uri, int resCode, long timeCostMs) {
        MetricItem item = new MetricItem(uri, resCode, timeCostMs);
        mMetricMap.put(key, item);
    }

    private void put(String key, String uri, String countName, long count) {
        MetricItem item = new MetricItem(uri, count, countName);
        mMetricMap.put(key, item);
    }

    public MetricItem get(String key) {
        return mMetricMap.get(key);
    }

    public void parseStats(String stats) {
        int resCode = 0;
        long firstFrameCostMs = 0;

        if (stats != null && stats.length() > 0) {
            String[] groups = stats.split("&");
            String[] parts;
            String key;
            String value;

            for (int i = 0; i < groups.length; i++) {
                parts = groups[i].split("=");
                // Pairs without exactly one '=' are skipped, e.g. 'a=b=c' or 'a=' (split drops the
                // trailing empty piece).
                if (parts.length != 2) {
                    continue;
                }
                key = parts[0];
                value = parts[1];
                if (key == null) {
                    continue;
                }

                if (key.equals(kKeyStatsBufferTotalTime)) {
                    // Values go through Integer.parseInt, so a non-numeric value throws
                    // NumberFormatException out of parseStats and parse.
                    put(kURIBufferTime, kKeyBufferTime, 0, Integer.parseInt(value));
                    continue;
                }

                if (key.equals(kKeyBufferCount)) {
                    put(kURIBufferCount, kKeyBufferCount, kKeyBufferCount, Integer.parseInt(value));
                    continue;
                }

                if (key.equals(kURIFstFrmCost)) {
                    firstFrameCostMs = Integer.parseInt(value);
                    put(kURIFstFrmCost, kURIFstFrmCost, 0, firstFrameCostMs);
                    continue;
                }

                if (key.equals(kKeyPlayTime)) {
                    put(kKeyPlayTime, kKeyPlayTime, 0, Integer.parseInt(value));
                    continue;
                }

                if (key.equals(kKeyStatsResCode)) {
                    resCode = Integer.parseInt(value);
                    put(kKeyResCode, kURIResCode, resCode, 0);
                    continue;
                }

                if (key.equals(kKeyVideoHasCache)) {
                    int result = Integer.parseInt(value);
                    // Any nonzero number marks the video as cached.
                    mVideoHasCache = result == 0 ? false : true;
                    continue;
                }
            }
        }

        // Example: 'errcode=3&fstfrm_cost=350' yields a rescode item with code 3 and 350 ms, and a
        // fstfrm_cost item with the same pair; if one key is missing, the other item gets 0.
        MetricItem resCodeItem = mMetricMap.get(kKeyResCode);
        if (resCodeItem != null) {
            // set ms here
            resCodeItem.mTimeCostMs = firstFrameCostMs;
        }

        MetricItem firstFrameCostItem = mMetricMap.get(kURIFstFrmCost);
        if (firstFrameCostItem != null) {
            // set resCode here
            firstFrameCostItem.mResCode = resCode;
        }
    }
};
