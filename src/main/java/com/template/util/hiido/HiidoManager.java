/*
 * Starts the statistics SDK with a listener that reports uid 0, registers activity lifecycle
 * monitoring, and saves the device id (hdid) the SDK returns in preferences. getHiidoId reads that
 * id from a static cache, then from preferences, then from the SDK, and getHiidoValue_1000 turns
 * its last two characters into a stable 0 to 1000 bucket value that is cached for later calls.
 */
package com.template.util.hiido;

import android.content.Context;
import android.text.TextUtils;

import com.template.util.BasicConfig;
import com.template.util.log.MLog;
import com.template.util.pref.CommonPref;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;

import tv.athena.klog.api.KLog;

/**
 * 接入hiido的统计代码
 */
public class HiidoManager {
    public static final String HIIDO_SERVER_KEY = "HIIDO_SERVER_KEY";
    public static final String HIIDO_HDID_PREF_KEY = "HIIDO_HDID_PREF_KEY";

    public static final int HIIDO_SERVER_VALUE_PRODUCT = 1;
    public static final int HIIDO_SERVER_VALUE_TEST = 2;
    public static final String HIIDO_TEST_SERVER_ADDRESS = "HIIDO_TEST_SERVER_ADDRESS";

    public static String TAG = "HiidoManager";
    private static String sHiidoId = "";

    private static float sHiidoPercentValue = -1f;

    /**
     * Init Hiido
     *
     * @param context 上下文
     * @param appkey  hiido的appkey
     * @param channel 渠道
     */
    public static void initHiido(final Context context, String appkey, String channel) {
        MLog.info(TAG, "initHiido");


        final OnStatisListener onStatisListener = new OnStatisListener() {
            @Override
            public long getCurrentUid() {
                return 0;
            }
        };

        final boolean useTestServer = false;
        MLog.debug(TAG, "initHiido useTestServer:" + useTestServer);

        HiidoStatisticHelper.initHiidoSdk(context, appkey, onStatisListener, null,null,channel);
        HiidoSDK.instance().registerActivityLifecycleMonitor(context);
        // Stores hdid under HIIDO_HDID_PREF_KEY, the key getHiidoId reads back.
        HiidoSDK.instance().getHdid(context, hdid -> {
            CommonPref.instance().putString(HIIDO_HDID_PREF_KEY, hdid);
            KLog.i(TAG, "initHiido hdid = " + hdid);
        });

    }

    public static String getHiidoId() {
        // 如果为空，则尝试再次取值
        if (TextUtils.isEmpty(sHiidoId)) {
            sHiidoId = CommonPref.instance().getString(HIIDO_HDID_PREF_KEY, "");// 注意键值
            MLog.info(TAG, "getHiidoId hdid=" + sHiidoId);
        }
        if (TextUtils.isEmpty(sHiidoId)) {
            MLog.info(TAG, "getHiidoId empty retry getHdid");
            // A direct SDK lookup as the last fallback; its result is cached in memory but not
            // written to preferences.
            sHiidoId = HiidoSDK.instance().getHdid(BasicConfig.getInstance().getAppContext());
        }
        return sHiidoId;
    }

    /**
     * 取hdid末两位按36进制解析，映射到0-1000的区间；hdid不足4位或解析失败时返回-1。
     *
     * @return 0-1000之间的值，失败为-1
     */
    public static float getHiidoValue_1000() {
        // Cached only after a successful parse, so a failed attempt returning -1 is retried on the
        // next call.
        if (sHiidoPercentValue >= 0) {
            return sHiidoPercentValue;
        }
        String hiidoId = getHiidoId();
        if (null != hiidoId && hiidoId.length() >= 4) {
            try {
                String hiidoAutioPresetABTestKey = hiidoId.substring(hiidoId.length() - 2);//最后两位
                // Two base-36 digits range over 0 to 1295 and the divisor is 1296, so the result
                // lies in [0, 1000); "zz" gives 1295*1000/1296, about 999.2, and "a1" gives
                // 361*1000/1296, about 278.5.
                sHiidoPercentValue = Integer.parseInt(hiidoAutioPresetABTestKey, 36) * 1000f / (35 * 36 + 36);
                return sHiidoPercentValue;
            } catch (Throwable e) {
                // Characters outside base 36 make parseInt throw; the error is logged and -1 is
                // returned.
                KLog.e(TAG, "Parse Hiido ID Error", e);
            }
        }
        return -1f;
    }
}
