/*
 * Sends push-service statistics to the Hiido analytics SDK through one process-wide singleton.
 * init stores the context and creates a single StatisAPI. Every report method does nothing while
 * statisAPI is null, except the JiGuang wake report, which saves its uid and wake type so that
 * init can send it later. Most methods first read PushSPHelper's getConfPushExtReport flag with
 * mContext and return when it is false. They then tag the event with the bound account and token
 * ID from TokenStore. init should run first, because mContext stays null until it does.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushSPHelper;
import com.yy.pushsvc.util.PushThreadPool;
import com.yy.pushsvc.util.RomUtils;
import com.yy.pushsvc.util.StringUtil;
import com.yy.pushsvc.util.TimeUtil;

import java.util.Map;

/**
 * pushsvc 上报hiido管理
 */
public class PushReporter {


    private static final String TAG = "PushReporter";

    /**
     * Values accepted as response_code by uploadHttpResponseToHiido; any code other than 0 or 1,
     * including 2, takes the generic "0" failure branch.
     */
    private static final int REPORT_SUCCESS = 0;
    private static final int REPORT_FAILED = 1;
    private static final int REPORT_TIMEOUT = 2;

    /**
     * Volatile so that the unsynchronized report methods see the instance published by
     * initHiidoSdk; it is assigned only after init and reportDo finish.
     */
    private volatile StatisAPI statisAPI;

    /**
     * Null until init runs; every flag lookup in PushSPHelper receives this value.
     */
    private Context mContext;

    /**
     * Holds the uid of a wake report that arrived before init; it is meaningful only while the
     * saved wake type is non-zero.
     */
    private long saveJiGuangWakeReportUid = 0;

    /**
     * A value of 0 means no wake report is pending; only the first wake type received before init
     * is kept.
     */
    private volatile int saveJiGuangWakeReporWakeType = 0;

    /**
     * Once true, later wake reports are only logged, even if the flag check suppressed the first
     * upload.
     */
    private volatile boolean isReportedJiGuangWake = false;

    private PushReporter() {
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final PushReporter instance = new PushReporter();

    public static PushReporter getInstance() {
        return instance;
    }

    /**
     * mContext is stored before the SDK is initialized. Repeated calls keep the first StatisAPI
     * but replace the context each time. A wake report saved before init is sent here.
     */
    public synchronized void init(Context context) {
        // Assigned before the replay below, because the replay reads the report flag using
        // mContext.
        mContext = context;
        initHiidoSdk(context);
        // Replays a wake report saved while statisAPI was null; the nested synchronized call
        // re-enters this same monitor.
        if (saveJiGuangWakeReporWakeType != 0) {
            reportJiGuangWakeSucEvtToHiido(saveJiGuangWakeReportUid, saveJiGuangWakeReporWakeType);
        }
    }

    private synchronized void initHiidoSdk(Context context) {
        // Check-then-create runs under the instance lock, so repeated init calls reuse the first
        // StatisAPI.
        if (statisAPI == null) {
            PushLog.inst().log("PushReporter.initHiidoSdk, begin to initHiidoSdk.");
            StatisOption option = new StatisOption();
            option.setAppkey(AppPushInfo.HIIDO_APP_KEY);
            option.setAppId("");
            // The app key is an int and is passed as its decimal string form.
            option.setFrom(Integer.toString(AppPackageUtil.getAppKey(context)));
            option.setVer(AppPushInfo.getYYPushVersion(context));
            StatisAPI api = HiidoSDK.instance().createNewStatisApi();
            api.init(context, option);
            api.reportDo(0L);
            // Published only after setup, so readers that see a non-null reference get an
            // initialized API.
            statisAPI = api;
        }
    }

    /**
     * @param aid
     */
    public void newReportSucEvtToHiido(String aid) {

        if (null != statisAPI) {
            try {
                // A false flag turns this into a no-op apart from the log line.
                if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {
                    PushLog.inst().log("PushReporter- newReportSucEvtToHiido: dont report aid=" + aid);
                    return;
                }
                PushLog.inst().log("PushReporter- newReportSucEvtToHiido: upload success to hiido, aid = " + aid);
                // Success is reported with the fixed code "200" and 0L; the bound account and
                // token ID come from TokenStore at call time.
                statisAPI.reportSuccess(TokenStore.getInstance().getBindAccount(), aid, "200", 0L, TokenStore.getInstance().getTokenID());
            } catch (Throwable e) {
                Log.e(TAG, "newReportSucEvtToHiido: ", e);
            }
        }
    }

    /**
     * @param aid
     * @param errorcode
     * @param message
     */
    public void newReportFailEvtToHiido(String aid, String errorcode, String message) {
        if (null != statisAPI) {
            try {

                if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {
                    PushLog.inst().log("PushReporter- newReportFailEvtToHiido: dont report aid=" + aid);
                    return;
                }
                PushLog.inst().log("PushReporter- newReportFailEvtToHiido: report aid = " + aid);
                // The caller's errorcode fills both code arguments of reportFailure.
                statisAPI.reportFailure(TokenStore.getInstance().getBindAccount(), aid, errorcode, errorcode, message, TokenStore.getInstance().getTokenID());
            } catch (Throwable e) {
                Log.e(TAG, "newReportFailEvtToHiido: ", e);
            }
        }
    }

    /**
     * 通知栏事件打点
     *
     * @param eid
     * @param label
     * @param property
     */
    public void reportNotificationEventToHiido(String eid, String label, Property property) {
        PushLog.inst().log("PushReporter.reportNotificationEventToHiido, label:" + label + ", eid:" + eid);
        // Unlike the other report methods, this one skips the report flag, so it sends whenever
        // statisAPI exists.
        if (null != statisAPI) {
            statisAPI.reportTimesEvent(TokenStore.getInstance().getBindAccount(), eid, label, property);
        }
    }


    /**
     * @param response_code 上报结果类型
     * @param strEvent      事件
     * @param responseStr   返回的字符串
     */
    public void uploadHttpResponseToHiido(int response_code, String strEvent, String responseStr) {
        if (null != statisAPI) {
            try {
                if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {
                    PushLog.inst().log("PushReporter- uploadHttpResponseToHiido: dont report aid=" + strEvent);
                    return;
                }
                PushLog.inst().log("PushReporter- uploadHttpResponseToHiido begin to upload aid = " + strEvent);
                // Example: response_code 0 reports success "200", 1 reports failure "401" with
                // responseStr, and 2 or any other value reports failure "0".
                if (response_code == REPORT_SUCCESS) {
                    //上报成功
                    statisAPI.reportSuccess(TokenStore.getInstance().getBindAccount(), strEvent, "200", 0L, TokenStore.getInstance().getTokenID());
                } else if (response_code == REPORT_FAILED) {
                    PushLog.inst().log("PushReporter- uploadHttpResponseToHiido begin to upload failMsg:" + responseStr);
                    statisAPI.reportFailure(TokenStore.getInstance().getBindAccount(), strEvent, "401", "401", responseStr, TokenStore.getInstance().getTokenID());
                } else {
                    statisAPI.reportFailure(TokenStore.getInstance().getBindAccount(), strEvent, "0", "0", responseStr, TokenStore.getInstance().getTokenID());
                }
            } catch (Throwable e) {
                Log.e(TAG, "uploadHttpResponseToHiido: ", e);
            }
        }

    }

    /**
     * 权限上报
     *
     * @param label
     * @param isNotificationManagerEnable
     */
    public void reportPermissionEventToHiido(final String label, final boolean isNotificationManagerEnable) {
        if (null != statisAPI) {
            // Runs on the shared pool; statisAPI was checked before the task was submitted, and
            // the task reads the field again when it runs.
            PushThreadPool.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the main process reports, so the daily dedup state is not updated
                        // by other processes.
                        if (!AppPackageUtil.isMainProcess(mContext)) {
                            return;
                        }

                        long lastShowTime = PushSPHelper.getInstance().getConfPushPermissionRreportTime(mContext);
                        long currentTime = System.currentTimeMillis();

                        int isEnableInt = isNotificationManagerEnable ? 1 : 0;

                        int saveIsEnabled = PushSPHelper.getInstance().getConfPushPermission(mContext);

                        Property property = new Property();
                        property.putString("NotificationPermission", String.valueOf(isEnableInt));
                        // With the flag true, the event is sent on every call and nothing is
                        // saved; the same-day dedup below applies only when the flag is false.
                        if (PushSPHelper.getInstance().getConfPushExtReport(mContext)) {
                            PushLog.inst().log("PushReporter.reportPermissionEventToHiido22, label:" + label + ", eid:" + "NotificationPermission");
                            statisAPI.reportTimesEvent(TokenStore.getInstance().getBindAccount(), "NotificationPermission", label, property);
                            return;
                        }
                        // Example: the last report was earlier today with saved state 1; a new
                        // call with enabled=true is dropped, while enabled=false falls through and
                        // is reported.
                        if (TimeUtil.compareIsSameDay(currentTime, lastShowTime)) { //同一天且状态没有变化就不需要上传了
                            if (saveIsEnabled == isEnableInt) {
                                return;
                            }
                        }

                        // The new state and time are saved before sending, so a failed send still
                        // counts for today's dedup.
                        PushSPHelper.getInstance().setConfPushPermission(mContext, isEnableInt);
                        PushSPHelper.getInstance().setConfPushPermissionReport(mContext, currentTime);
                        PushLog.inst().log("PushReporter.reportPermissionEventToHiido11, label:" + label + ", eid:" + "NotificationPermission");
                        statisAPI.reportTimesEvent(TokenStore.getInstance().getBindAccount(), "NotificationPermission", label, property);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * 极光唤醒成功上报，只上报一次；
     * statisAPI 未初始化时先保存参数
     *
     * @param uid
     * @param jiGuangWakeType
     */
    public synchronized void reportJiGuangWakeSucEvtToHiido(long uid, int jiGuangWakeType) {
        try {
            //统计极光 被活跃(携带wakeType)
            PushLog.inst().log("PushReporter.reportJiGuangWakeSucEvtToHiido");

            // Before init, only the first pending wake is remembered; later calls cannot overwrite
            // it because the saved type is no longer 0.
            if (null == statisAPI) {
                PushLog.inst().log("PushReporter.reportJiGuangWakeSucEvtToHiido statisAPI is null, wait initHiidoSdk continue to report");
                if (saveJiGuangWakeReporWakeType == 0) {
                    saveJiGuangWakeReportUid = uid;
                    saveJiGuangWakeReporWakeType = jiGuangWakeType;
                }
                return;
            }
            // Takes the class lock as well as the instance lock held by this synchronized method.
            synchronized (PushReporter.class) {
                if (!isReportedJiGuangWake) {
                    // Clears the pending type so init will not replay it, and marks the wake as
                    // reported before the flag check, so a disabled flag still uses up the
                    // one-time report.
                    saveJiGuangWakeReporWakeType = 0;//重置类型
                    isReportedJiGuangWake = true;
                    if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {  //可配置是否不上报
                        PushLog.inst().log("PushReporter- reportJiGuangWakeSucEvtToHiido: dont report");
                        return;
                    }
                    PushLog.inst().log("PushReporter- reportJiGuangWakeSucEvtToHiido start to upload to hiido, wakeType:" + AppPushInfo.jiGuangWakeType2WakeName(jiGuangWakeType));
                    // Uses the caller's uid rather than the bound account, with the wake name in
                    // the last argument.
                    statisAPI.reportSuccess(uid, "JiGuangEffectiveAwakeEvt", "200", 0L, AppPushInfo.jiGuangWakeType2WakeName(jiGuangWakeType));
                } else {
                    PushLog.inst().log("PushReporter.reportJiGuangWakeSucEvtToHiido has reported to hiido, wakeType:" + AppPushInfo.jiGuangWakeType2WakeName(jiGuangWakeType));
                }
            }

        } catch (Exception e) {
            PushLog.inst().log("PushReporter.reportJiGuangWakeSucEvtToHiido exception:" + e);
        }
    }

    /**
     * Sends an empty bak1 through the two-argument overload.
     */
    public synchronized void reportEvent(String eventStr) {
        reportEvent(eventStr,"");
    }

    public synchronized void reportEvent(String eventStr,String bak1) {
        try {
            // The flag is checked before statisAPI, so a disabled flag skips the report even after
            // init.
            if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {  //可配置是否不上报
                PushLog.inst().log("PushReporter- reportEvent: dont report event" + eventStr);
                return;
            }

            if (statisAPI != null) {
                StatisContent statisContent = new StatisContent();
                // Each event carries app key, app version, network type and ROM display string as
                // well as the event name.
                statisContent.put("event", eventStr);
                statisContent.put("business_app", AppPushInfo.getYYKey(mContext));
                statisContent.put("business_appver", AppPushInfo.getAppVersion());
                statisContent.put("net", NetUtil.getNetWorkType(mContext));
                statisContent.put("rom", RomUtils.getRomInfo().display());
                statisContent.put("bak1",bak1);
                statisAPI.reportStatisticContent("pushevent", statisContent, true, true);
                PushLog.inst().log("PushReporter- reportEvent:" + statisContent);
            }
        } catch (Exception e) {
            Log.e(TAG, "reportEvent exception:"+e);
        }
    }

    /**
     * 不同端注册服务上报
     */
    public void reportRegisterEventToHiido(String event) {

        try {
            if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {  //可配置是否不上报
                PushLog.inst().log("PushReporter- reportRegisterEventToHiido: dont report");
                return;
            }
            if (null != statisAPI) {
                Property property = new Property();
                //给property添加属性参数
                property.putString("registerPushSdkEventId", event);
                PushLog.inst().log("PushReporter.reportRegisterEventToHiido state:" + event);
                // The manufacturer string is used as the event label, and the caller's event goes
                // in the property.
                statisAPI.reportTimesEvent(TokenStore.getInstance().getBindAccount(), "registerPushSdkEventId", Build.MANUFACTURER, property);
            }
        } catch (Exception e) {
            Log.e(TAG, "reportRegisterEventToHiido exception:" + e);
        }
    }

    /**
     * 华为未注册时上报HMS是否可用
     */
    public void reportRegisterEventToHiido(final Context context, final String state) {
        try {
            if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {  //可配置是否不上报
                PushLog.inst().log("PushReporter- reportRegisterEventToHiido: dont report");
                return;
            }
            if (null != statisAPI) {
                Property property = new Property();
                //给property添加属性参数
                property.putString("registerPushSdkEventId", state);
                PushLog.inst().log("PushReporter.reportRegisterEventToHiido state:" + state);
                // Only this state is sent, labeled with the HMS availability result for the given
                // context; other states are only logged.
                if (state.equals("huaWeiNotRegisterHuaWeiPushSdkState")) {
                    statisAPI.reportTimesEvent(TokenStore.getInstance().getBindAccount(), "registerPushSdkEventId", String.valueOf(HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context)), property);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "reportRegisterEventToHiido state:"+state+",exception:" + e);
        }
    }

    /**
     * google服务的版本
     */
    public void reportGooglePlayServiceToHiido(final Context context) {
        try {
            if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {  //可配置是否不上报
                PushLog.inst().log("PushReporter- reportGooglePlayServiceToHiido: dont report");
                return;
            }
            // Both the availability label and the version are computed before the null check, so a
            // missing Play Services package throws NameNotFoundException and the catch logs it
            // without reporting.
            String label = String.valueOf(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context));
            //获取版本
            String googlePlayServerVersion = String.valueOf(context.getPackageManager().getPackageInfo("com.google.android.gms", PackageManager.GET_SIGNATURES).versionCode);
            //打点上去
            if (null != statisAPI) {
                Property property = new Property();
                //给property添加属性参数
                property.putString("googlePlayServiceVersion", googlePlayServerVersion);
                PushLog.inst().log("PushReporter.reportGooglePlayServiceToHiido label:" + label + ", googlePlayService version:" + googlePlayServerVersion);
                statisAPI.reportTimesEvent(TokenStore.getInstance().getBindAccount(), "googlePlayServiceEventId", label, property);
            }
        } catch (Exception e) {
            Log.e(TAG, "reportGooglePlayServiceToHiido exception:" + e);
        }

    }

    /**
     * 手机的hms的版本
     */
    public void reportHmsVersionEventToHiido(final Context context) {
        try {
            if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {  //可配置是否不上报
                PushLog.inst().log("PushReporter- reportHmsVersionEventToHiido: dont report");
                return;
            }
            // If the package is not installed, getPackageInfo throws NameNotFoundException, so
            // control jumps to the catch and nothing is reported.
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.huawei.hwid", PackageManager.GET_INSTRUMENTATION);
            Property property = new Property();
            if (pInfo == null) {
                property.putString("hmsversion", "0");
                PushLog.inst().log("PushReporter.reportHmsVersionEventToHiido packageInfo is null");
            } else {
                property.putString("hmsversion", String.valueOf(pInfo.versionCode));
                PushLog.inst().log("PushReporter.reportHmsVersionEventToHiido hms version:" + pInfo.versionCode);
            }
            PushLog.inst().log("PushReporter.reportHmsVersionEventToHiido");
            if (null != statisAPI) {
                String emuiVersion = AppPackageUtil.getEmuiVersion();
                // The label is the EMUI version, or the ro.build.version.emui system property when
                // that version is null or empty.
                statisAPI.reportTimesEvent(TokenStore.getInstance().getBindAccount(), "HuaweiHmsVersion", StringUtil.isNullOrEmpty(emuiVersion) ? AppPackageUtil.getSystemProperty("ro.build.version.emui") : emuiVersion, property);
            }
        } catch (Exception e) {
            PushLog.inst().log("PushReporter.uploadHmsVersion exception:" + e);
        }

    }


    /**
     * 上报拉取消息事件
     *
     * @param eid
     * @param label
     * @param paraMeter
     */
    public void reportFetchOutlieMsgEventToHiido(String eid, String label, Map<String, String> paraMeter) {
        if (null != statisAPI) {
            // The property is built outside the try, so paraMeter must be non-null; it is built
            // even when the flag later suppresses the report.
            Property property = new Property();
            for (Map.Entry<String, String> entry : paraMeter.entrySet()) {
                property.putString(entry.getKey(), entry.getValue());
            }
            try {
                if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {  //可配置是否不上报
                    PushLog.inst().log("PushReporter- reportFetchOutlieMsgEventToHiido: dont report eid=" + eid);
                    return;
                }
                PushLog.inst().log("PushReporter.reportFetchOutlieMsgEventToHiido, label:" + label + ", eid:" + eid + ", property:" + paraMeter.toString());
                statisAPI.reportTimesEvent(TokenStore.getInstance().getBindAccount(), eid, label, property);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }
}
