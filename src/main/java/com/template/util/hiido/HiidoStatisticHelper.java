/*
 * Configures and starts the Hiido SDK at app launch. initHiidoSdk builds HiidoSDK.Options, applies
 * them, registers the optional act listener, launches with a StatisOption carrying the app key,
 * source channel and app version, and then installs a delegate that supplies HiidoAdditionParams.
 * The whole sequence runs in one try block, so a failure at any step is logged and every later
 * step is skipped.
 */
package com.template.util.hiido;

import android.content.Context;
import android.text.TextUtils;

import com.template.util.BasicConfig;
import com.template.util.pref.CommonPref;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.listener.ActAdditionListener;
import com.yy.hiidostatis.defs.listener.HiidoSdkAdditionDelegate;
import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

import tv.athena.klog.api.KLog;
import tv.athena.util.VersionUtil;
import tv.athena.util.valid.BlankUtil;

public class HiidoStatisticHelper {
    private static final String TAG = "HiidoStatisticHelper";

    /**
     * Passed as options.businessType on every initialization.
     */
    private static final int BUSINESS_ZAODIAN = 110;

    /**
     * Preference key under which a debuggable build may store a test server that overrides the one
     * passed in.
     */
    private static final String HIIDO_TEST_SERVER_ADDRESS = "HIIDO_TEST_SERVER_ADDRESS";


    // 测试环境地址：
    public static String HIIDO_TEST_SERVER = "http://datatest.hiido.com/c.gif";

    /**
     * Same as the seven-argument overload with crash monitoring turned off.
     */
    public static void initHiidoSdk(
            Context context,
            String appKey,
            final OnStatisListener statisListener,
            final ActAdditionListener additionHiidoListener,
            String testServer,
            String fromSource) {
        initHiidoSdk(context, appKey, statisListener, additionHiidoListener, testServer, fromSource, false);
    }

    /**
     * @param crashMonitor 是否开启崩溃监控
     */
    public static void initHiidoSdk(
            Context context,
            String appKey,
            final OnStatisListener statisListener,
            final ActAdditionListener additionHiidoListener,
            String testServer,
            String fromSource,
            boolean crashMonitor) {
        // The stored override is read only in debuggable builds and only replaces testServer when
        // it is non-empty; release builds always use the argument.
        if (BasicConfig.getInstance().isDebuggable()) {

            String hiidoTestAddr = CommonPref.instance().getString(HIIDO_TEST_SERVER_ADDRESS, "");
            if (!TextUtils.isEmpty(hiidoTestAddr)) {
                testServer = hiidoTestAddr;
            }
        }

        try {
            HiidoSDK.Options options = new HiidoSDK.Options();
            // The send threshold is set to zero only together with a test server; otherwise both
            // options keep their defaults.
            if (!TextUtils.isEmpty(testServer)) {
                options.behaviorSendThreshold = 0;
                options.testServer = testServer;
            }

            // These push-related activities are passed to the SDK as ignored activities.
            options.setIgnoreActivity(
                    "com.template.push.PushFloatViewActivity",
                    "com.template.push.PushLockPagerActivity",
                    "com.template.push.DisableKeyguardActivity");
            options.isOpenCrashMonitor = crashMonitor;
            options.businessType=BUSINESS_ZAODIAN;
            options.setTaskExecutor(new HiidoExecutor());
            HiidoSDK.instance().setOptions(options);
            KLog.i(TAG, "initHiidoSdk options=%s", options.toString());
            if (additionHiidoListener != null) {
                HiidoSDK.instance().addActAdditionListener(additionHiidoListener);
            }

            StatisOption option = new StatisOption();
            // The same appKey is used as both the app id and the app key.
            option.setAppId(appKey);
            option.setAppkey(appKey);

            // A null or blank source falls back to "official".
            if (!BlankUtil.isBlank(fromSource)) {
                option.setFrom(fromSource);
            } else {
                option.setFrom("official");
            }
            option.setVer(VersionUtil.getVersionInfo(context).getOriginalVersion());
            HiidoSDK.instance().appStartLaunchWithAppKey(context, option, statisListener);

            // The delegate ignores the act, so every report gets the same addition params.
            HiidoSDK.instance().setAdditionParamsDelegate(new HiidoSdkAdditionDelegate() {
                @Override
                public Map<String, String> getAdditionParams(Act act) {
                    return HiidoAdditionParams.getInstance().getAdditionParams();
                }
            });
        } catch (Throwable t) {
            KLog.e(TAG, "initHiidoSdk error:", t);
        }
    }
}
