/*
 * Serves as the push SDK's public entry point: one lazily created instance takes the host app's
 * context, vendor keys and callbacks in init, then hands most of the setup to a pool thread. That
 * task prepares logging and storage and registers with the push backend. It also requests an FCM
 * token and registers at most one vendor channel, Xiaomi or Huawei, based on device checks. It
 * then resends stored statistics and listens for network changes. Other public methods bind
 * accounts, forward reporting events and store options that the setup reads, so those options must
 * be set before init.
 */
package com.yy.pushsvc;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.DaemonService;
import cn.jpush.android.service.DownloadProvider;
import cn.jpush.android.service.PushService;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.pushsvc.core.OptionConfig;
import com.yy.pushsvc.executor.IPushTaskExecutor;
import com.yy.pushsvc.receiver.NetworkChangeReceiver;
import com.yy.pushsvc.receiver.OverseasWakedResultReceiver;
import com.yy.pushsvc.receiver.YYPushCallBackManager;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.receiver.YYPushMsgDispacher;
import com.yy.pushsvc.receiver.YYPushToken;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.report.YYPushReportStatisticsHttp;
import com.yy.pushsvc.report.YYTokenBindHttp;
import com.yy.pushsvc.report.YYTokenLoginHttp;
import com.yy.pushsvc.report.YYTokenUnBindHttp;
import com.yy.pushsvc.service.ForegroundLiveService;
import com.yy.pushsvc.service.KeepLiveJobService;
import com.yy.pushsvc.service.outline.FetchOutlineMsgLocalService;
import com.yy.pushsvc.service.outline.FetchOutlineMsgService;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.template.TemplateManager;
import com.yy.pushsvc.util.ActivityLifecycleHelper;
import com.yy.pushsvc.util.AppInfo;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.ExecutorProvider;
import com.yy.pushsvc.util.PushFileHelper;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushSPHelper;
import com.yy.pushsvc.util.PushThreadPool;
import com.yy.pushsvc.util.StringUtil;
import com.yy.pushsvc.util.SystemUtil;
import com.yy.pushsvc.yunlog.KLogW;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外提供接口类
 */
public class YYPush {

    private static String TAG = "YYPush";

    /**
     * Static, so it guards the whole process rather than one instance; it becomes true only after
     * the token callback is registered and just before the background setup is queued.
     */
    private static volatile boolean mInit = false;

    /**
     * Filled in by init and null before it. That is why bindAccount returns ERROR early and why
     * removeNotification's failure ends in its catch block.
     */
    private Context mContext = null;

    /**
     * Kept from init and read on the setup thread by canUseXiaoMi and MiPushClient.registerPush;
     * an empty id or key keeps the Xiaomi channel off.
     */
    private String mXiaomiId = "";
    private String mXiaomiKey = "";

    //华为
    private HuaweiApiClient client;

    /**
     * Static target hours for the keep-alive jobs. schedulerJob adds 10, 14, 18 and 22, and
     * because this is a set, repeated calls add no duplicates.
     */
    private static Set<Integer> schedulerHour = new HashSet<Integer>();   //定时
    /**
     * Base minute for each job. calculateSchedulerDelay adds a random 0 to 30 minutes to it, so
     * with 20 the jobs fall between :20 and :50 of their hour.
     */
    private static int schedulerMinute = 20;

    /**
     * Checked in schedulerJob together with the API level; when false, no keep-alive jobs are
     * scheduled.
     */
    private volatile boolean mIsUseJobSchedulerFlag = true;         //默认开启JobScheduler为true
    /**
     * Job ids handed out in sequence, one per scheduled hour, so the four jobs from one call get
     * distinct ids, 0 to 3 on the first call.
     */
    private volatile int mJobId = 0;

    /**
     * Set by onAppCreate so the activity lifecycle callback is installed once per instance.
     */
    private volatile boolean isAppCreate = false;

    //直接拉活的apk存放数组
    private static final String[] PULL_ALIVE_APP = new String[]{};

    /**
     * Set through setPullAlive; pullAliveApp queries other apps only while this is true.
     */
    private boolean pullOther = false;
    /**
     * No-op callback that checkYYPushTokenCallback returns when the caller passed null, so the
     * wrappers in init can call it without null checks.
     */
    private static IYYPushTokenCallback DEFAULT_CALLBACK = new IYYPushTokenCallback(){
        @Override
        public void onSuccess(String token) {
            
        }

        @Override
        public void onFailed(YYPushKitErrorCodes errorCode) {

        }

        @Override
        public void onUpdateServerUninstallFcmToken(String token) {
            
        }


    };

    /**
     * Initialization-on-demand holder: the JVM creates the instance the first time getInstace
     * touches Holder, and class initialization makes that creation happen once even with
     * concurrent callers.
     */
    private static class Holder {
        static YYPush instance = new YYPush();
    }

    public static YYPush getInstace() {
        return Holder.instance;
    }

    /**     
     * 获得上下文对象
     *
     * @return
     */
    public Context getContext() {
        // Returns the context stored by init. It is null if init has not run or returned at the
        // isGtServiceProcess check.
        return mContext;
    }

    /**
     * 初始化方法
     *
     * @param context
     * @param token
     */
    public void init(Context context, IYYPushTokenCallback token, String xiaomiId, String xiaomiKey, String appVersion, IMsgArriveCallback msgArriveCallback){
        // Delegates with a fixed applicationId string, which the full overload passes only to
        // TemplateManager.init.
        this.init(context, token, xiaomiId, xiaomiKey, appVersion, "pushAbroadDemo", msgArriveCallback);
    }

    /**
     *   初始化方法
     * @param context
     * @param token
     * @param xiaomiId
     * @param xiaomiKey
     * @param appVersion
     * @param applicationId
     */
    public void init(Context context, IYYPushTokenCallback token, String xiaomiId, String xiaomiKey, String appVersion, String applicationId, IMsgArriveCallback msgArriveCallback) {
        // Second and later calls only log and return, so the first call's context, keys and
        // callbacks stay in effect.
        if(mInit) {
            PushLog.inst().log("YYPush.init already mInit=" + mInit);
            return;
        }

        // In a process that isGtServiceProcess reports, init does nothing: mContext stays null and
        // no background setup runs.
        if(AppPackageUtil.isGtServiceProcess(context)) {
            return;
        }

        // 仅主进程写入配置
        if(AppPackageUtil.isMainProcess(context)) {
            // Only the main process writes these preference values. The ext-report flag is stored
            // as 1 for true and 0 for false and comes from the current OptionConfig, so
            // setOptionConfig must run before init for it to count.
            PushSPHelper.getInstance().setConfPushExtReport(context, (AppInfo.instance().getOptConfig().optEnableExtReport ? 1 : 0));
            PushSPHelper.getInstance().setConfUrlDomain(context, AppPushInfo.DEFAULT_DOMAIN);
        }

        // Runs before the dispatcher and callbacks are set up; the isAppCreate flag keeps the
        // lifecycle callback from being installed twice.
        onAppCreate(context);

        YYPushMsgDispacher.getInstance().init(context, msgArriveCallback);

        // Keys and context must be stored before asyncinitAllPush is queued, because its task
        // reads the keys through canUseXiaoMi and builds the Huawei client from mContext.
        mXiaomiId = xiaomiId;
        mXiaomiKey = xiaomiKey;
        mContext = context;

        AppPushInfo.setXiaomiId(xiaomiId);
        AppPushInfo.setXiaomiKey(xiaomiKey);
        AppPushInfo.getYYPushVersion(context);
        AppPushInfo.setAppVersion(appVersion);

        //注册token回调
        YYPushToken.getInstance().register(new IYYPushTokenCallback() {
            @Override
            public void onSuccess(String fcmToken) {
                if(!StringUtil.isNullOrEmpty(fcmToken)) {
                    try{
                        checkYYPushTokenCallback(token).onSuccess(fcmToken);
                    } catch (Throwable e) {
                        Log.e(TAG, "IYYPushTokenCallback onSuccess failed");
                    }
                }
            }
            @Override
            public void onFailed(YYPushKitErrorCodes err) {
                // Unlike the other two handlers, this one has no try block, so an exception thrown
                // by the caller's onFailed propagates to whoever invoked the wrapper.
                checkYYPushTokenCallback(token).onFailed(err);
            }

            @Override
            public void onUpdateServerUninstallFcmToken(String s) {

                if(!StringUtil.isNullOrEmpty(s)) {
                    try{
                        checkYYPushTokenCallback(token).onUpdateServerUninstallFcmToken(s);
                    } catch (Throwable e) {
                        Log.e(TAG, "IYYPushTokenCallback onUpdateFcmToken failed");
                    }
                }
            }
        });

        // Set before the background task is queued, so an init call arriving after this point
        // returns at the first check instead of starting a second setup.
        mInit = true;
        asyncinitAllPush(context);

        // Runs on the calling thread right after the task is queued, so template setup may finish
        // before or after the background setup.
        TemplateManager.getInstance().init(context, applicationId);
    }

    /**
     * Returns the given callback or, when it is null, the shared no-op DEFAULT_CALLBACK.
     */
    private IYYPushTokenCallback checkYYPushTokenCallback(IYYPushTokenCallback token){
        if(token != null){
            return  token;
        }else{
            return DEFAULT_CALLBACK;
        }
    }

    /**
     * 业务层需要确定哪些服务需要直接拉活其他app
     * @param pullAlive
     */
    public void setPullAlive(boolean pullAlive) {
        // Only affects pullAliveApp, which reads the flag each time it runs.
        this.pullOther = pullAlive;
    }

    /**
     * 通过查询其他apk的PullProvider直接拉活列表中的apk
     */
    private void pullAliveApp(Context context) {
        // Reports the current flag as an event with a _TRUE or _FALSE suffix. When the flag is on,
        // it then queries each listed package's content provider. Any exception, including one
        // from a package with no such provider, is caught and logged.
        try {
            PushReporter.getInstance().reportEvent("REPORT_PUSH_PULL_ALIVE" + (pullOther ? "_TRUE" : "_FALSE"));
            if (pullOther && (PULL_ALIVE_APP != null)) {
                for (String applicationId : PULL_ALIVE_APP) {
                    // Skips the entry whose id equals the current process name, so the app does
                    // not query its own provider.
                    if (AppPackageUtil.getCurrentProcessName(context).equals(applicationId)) {
                        continue;
                    }
                    String otherAppAuth = "content://" + applicationId + ".PullProvider";
                    Uri uri = Uri.parse(otherAppAuth);
                    context.getContentResolver().query(uri, null, null, null, null);
                    PushLog.inst().log("pullAliveApp,applicationId=" + applicationId);
                }
            }
        } catch (Throwable e) {
            PushLog.inst().log("pullAliveApp,erro=" + e);
        }
    }

    /**
     *
     * 设置通知消息类型回调，用于定制自己需要的通知消息
     *
     */
    public void setShowTemplateListener(IShowTemplate showTemplate) {
        TemplateManager.getInstance().setShowTemplateListener(showTemplate);
    }

    /**
     *
     * 初始化通知栏图片
     *
     */
    public void initNotificationImg(int drawbleId, int color) {
        TemplateManager.getInstance().initImg(drawbleId, color);
    }

    /**
     * 是否开启yunlog
     * @param value
     */
    public void setYunlogOpen(boolean value) {
        KLogW.setYunlogOpen(value);
    }

    /**
     * 是否以大图样式展示
     * @param value
     */
    public void setDefaultShowLarge(boolean value) {
        TemplateManager.getInstance().setShowLargeImg(value);
    }

    /**
     * A null config is ignored and the previous one kept. init reads optEnableExtReport from this
     * config, so call this first.
     */
    public void setOptionConfig(OptionConfig optionConfig) {
        if(optionConfig == null) {
            return;
        }

        AppInfo.instance().setOptConfig(optionConfig);
    }

    /**
     * 设置日志的输出文件路径
     * @param path 存储地址绝对路径（必须可写的绝对路径）
     */
    public void setLogDir(String path) {
        // asyncinitAllPush writes PushLog's log path into the config file, so set the directory
        // before init for it to be recorded.
        PushLog.inst().setupLogDir(path);
    }

    /**
     * Queues the whole background setup on PushThreadPool with the init context captured. Order
     * inside matters, because later steps read stores that earlier steps initialize.
     */
    private void asyncinitAllPush(final Context context) {
        PushThreadPool.getPool().execute(new Runnable() {
            @Override
            public void run() {
                // PushFileHelper must be ready first, since setLogPathToFile asks it for the
                // config file path.
                PushFileHelper.instance().init(context);
                setLogPathToFile(PushLog.inst().getLogPath());
                //初始化日志库
                PushLog.inst().init(context);
                PushLog.inst().log("YYPush.asyncinitAllPush use ThirdPartyPush, manufacturer=" + Build.MANUFACTURER + ", sdkVersion:" + AppPushInfo.getYYPushVersion(context));
                createNotificationChannel();

                // TokenStore is initialized here, before it is read below for the JPush switch and
                // the unreported statistics.
                TokenStore.getInstance().init(context);
                PushReporter.getInstance().init(context);
                PushReporter.getInstance().reportRegisterEventToHiido("registerPushSdkState");
                // Stays false if the notification check throws, so the init event is still
                // reported.
                boolean enabled = false;
                try {
                    enabled = NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
                } catch (Exception e) {
                    Log.e(TAG, "run exception:" + e);
                }
                PushReporter.getInstance().reportEvent("push_init_event", String.valueOf(enabled));

                //注册fcmtoken
                PushReporter.getInstance().reportEvent("register_fcm_token");

                //Google Play Service 上报
                PushReporter.getInstance().reportGooglePlayServiceToHiido(context);

                YYPushDeviceInfoHttp.getInstance().doReportThiradpartyTokenTask(context);

                // Backend registration through YYTokenLoginHttp happens before any vendor channel
                // is set up below.
                registerYYPush(context);

                try{
                    boolean b =  NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
                    PushLog.inst().log(TAG + ".asyncinitAllPush notificationPermission:" + b);
                    PushReporter.getInstance().reportPermissionEventToHiido(Build.BRAND, b);
                }catch (Exception e){
                    PushLog.inst().log(TAG + ".asyncinitAllPush exception:" + e);
                }

                // 非小米、华为机型：设置定时任务，低版本系统启动前台保活服务
                if(!SystemUtil.isXiaoMi()
                        && !SystemUtil.isHuaWei()) {
                    // schedulerJob catches its own exceptions, so the service start below still
                    // runs.
                    schedulerJob(context);

                    try {
                        // VERSION_CODES.N is API 24, so only API 23 and older start the foreground
                        // service; a start failure is logged and setup continues.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            Intent startFGService = new Intent(context, ForegroundLiveService.class);
                            context.startService(startFGService);
                        }
                    } catch (Exception e) {
                        PushLog.inst().log(TAG + ".asyncinitAllPush Exception:" + e);
                    }
                }

                // Runs on every device after the keep-alive step. It catches its own exceptions,
                // so a failure there does not skip the JPush and FCM setup below.
                setupFetchOutlineMsg(context);

                // JPush starts only when AppPackageUtil finds an app key and the stored switch is
                // on. Otherwise its four components are switched off.
                if (AppPackageUtil.getJiGuangAppKey(context) != null && TokenStore.getInstance().getJiGuangPushSwitch()) {
                    PushLog.inst().log(TAG + ".asyncinitAllPush init JiGuang Push SDK");
                    // Restores components that a previous launch may have disabled, before
                    // JPushInterface.init runs.
                    checkJiGuangComponentIsDisable(context);
                    JPushInterface.init(context);
                } else {
                    PushLog.inst().log(TAG + ".asyncinitAllPush do not init JiGuang Push SDK");
                    disableJiGuangPushComponent(context);
                }

                try {

                    // Replays a cached FCM token to the registered callback right away, before the
                    // fresh request completes. This value is passed as stored, without the fcm:
                    // prefix added below.
                    if (!TextUtils.isEmpty(AppPushInfo.getFcmToken()) && YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
                        YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(AppPushInfo.getFcmToken());
                    }

                    // The token request is asynchronous: Task listeners added without an executor
                    // run later on the main thread, and the code below continues without waiting.
                    FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                @Override
                                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                    // A failed task only logs and returns here; the
                                    // OnFailureListener also fires for it and does the failure
                                    // reporting.
                                    if (!task.isSuccessful()) {
                                        PushLog.inst().log(TAG + ".asyncinitAllPush getInstanceId failed:" + task.getException());
                                        Log.e(TAG, "onComplete task is not successful exception:"+ task.getException());
                                        return;
                                    } else {
                                        String fcmToken = "";
                                        // fcmToken stays empty when there is no result, which
                                        // leads to the empty-token failure report below.
                                        if (task.getResult() != null) {
                                            fcmToken = task.getResult().getToken();
                                        }
                                        if (!TextUtils.isEmpty(fcmToken)) {
                                            // A token that arrives as a JSON object is unwrapped:
                                            // for example, {"token":"abc"} becomes abc. A plain
                                            // string fails isJsonObject and is used as is, and if
                                            // getString throws, the JSON text is kept.
                                            if(isJsonObject(fcmToken)) {
                                                PushReporter.getInstance().newReportSucEvtToHiido("FcmTokenCallBackIsJsonObject");
                                                try {
                                                    JSONObject jsonObj = new JSONObject(fcmToken);
                                                    fcmToken = jsonObj.getString("token");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            PushLog.inst().log(TAG + ".asyncinitAllPush Fcm Token:" + fcmToken);

                                            // The flag is set before dispatching. While it stays
                                            // set, the token goes to TokenStore and
                                            // YYPushDeviceInfoHttp only once, even if this
                                            // listener fires again.
                                            if(!AppPushInfo.isDealFcmToken()){
                                                AppPushInfo.setIsDealFcmToken();
                                                // update token
                                                TokenStore.getInstance().dispatchToken(context, "FCM", fcmToken);
                                                YYPushDeviceInfoHttp.getInstance().addThirdpartyToken("FCM", fcmToken);
                                            }

                                            // The callback receives the token with a channel
                                            // prefix; for example, abc becomes fcm:abc.
                                            String envToken = "fcm:" + fcmToken;

                                            if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
                                                YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(envToken);
                                                PushLog.inst().log(TAG + ".asyncinitAllPush, call IYYPushTokenCallback.onSuccess, token = " + envToken);
                                            } else {
                                                Log.e(TAG, "onComplete callback is null");
                                            }
                                            PushReporter.getInstance().reportEvent("register_fcm_token_success");
                                            PushReporter.getInstance().newReportSucEvtToHiido("FcmTokenResEventId");
                                        }else{
                                            // An empty token is reported as a failure with code
                                            // 401, even though the task itself succeeded.
                                            PushReporter.getInstance().newReportFailEvtToHiido("FcmTokenResEventId", "401", "task.getResult().getToken() is empty");
                                            PushReporter.getInstance().reportEvent("register_fcm_token_failure", "task.getResult().getToken() is empty");
                                            KLogW.i("register_fcm_token_failure", "task.getResult().getToken() is empty");
                                        }
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e(TAG, "onFailure: " + e);
                            PushLog.inst().log(TAG + ".asyncinitAllPush onFailure exception:" + e);
                            PushReporter.getInstance().newReportFailEvtToHiido("FcmTokenResEventId", "401", e.getMessage());
                            PushReporter.getInstance().reportEvent("register_fcm_token_failure", e.getMessage());
                            KLogW.i("register_fcm_token_failure", e.getMessage());
                        }
                    });
                } catch (Exception e) {
                    PushLog.inst().log(TAG + ".asyncinitAllPush exception:" + e);
                }

                // 渠道信息上报

                Set<String> set = new HashSet<String>();
                // At most one vendor channel is registered: Xiaomi is tried first, and Huawei only
                // when Xiaomi is not usable. The set names the chosen channel for
                // TokenRegisterState.doStateCheck, which runs before that channel's registration.
                if (canUseXiaoMi()) {//小米
                    set.add("Xiaomi");

                    TokenRegisterState.getInstance().doStateCheck(set, context);
                    PushLog.inst().log("YYPush.asyncinitAllPush, register xiaomi push sdk");
                    // Uses the keys stored by init. Nothing in this method receives the resulting
                    // token.
                    MiPushClient.registerPush(context, mXiaomiId, mXiaomiKey);
                    Property p = new Property();
                    p.putString("registerPushSdk", "Xiaomi");
                    PushReporter.getInstance().reportRegisterEventToHiido("registerXiaoMiPushSdkState");
                    PushReporter.getInstance().reportEvent("register_xiaomi_token");
                } else if (canUseHuaWei(context)) {//初始化hms及获取token
                    set.add("HUAWEI");
                    TokenRegisterState.getInstance().doStateCheck(set, context);
                    PushLog.inst().log("YYPush.asyncinitAllPush, register huawei push sdk");
                    // Kept in the field because getTokenSync needs it; it is built with mContext,
                    // which init set before queuing this task.
                    client = new HuaweiApiClient.Builder(mContext).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected() {
                            PushLog.inst().log(TAG + ".asyncinitAllPush HuaweiApiClient 连接成功");
                            //连接成功后获取token
                            getTokenSync();
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            PushLog.inst().log(TAG + ".asyncinitAllPush HuaweiApiClient 连接断开");
                            PushReporter.getInstance().newReportFailEvtToHiido("HuaweiTokenResEventId", String.valueOf(cause), "HuaweiApiClient 连接断开");
                            PushReporter.getInstance().reportEvent("register_huawei_token_failure", "HuaweiApiClient 连接断开");
                        }
                    }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            PushLog.inst().log(TAG + ".asyncinitAllPush HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
                            PushReporter.getInstance().newReportFailEvtToHiido("HuaweiTokenResEventId", String.valueOf(result.getErrorCode()), "HuaweiApiClient连接失败");
                            PushReporter.getInstance().reportEvent("register_huawei_token_failure", "HuaweiApiClient连接失败,code:" + result.getErrorCode());
                        }
                    }).build();
                    // connect is asynchronous; the token request starts only from onConnected.
                    client.connect();
                    PushReporter.getInstance().reportRegisterEventToHiido("registerHuaWeiPushSdkState");
                    PushReporter.getInstance().reportEvent("register_huawei_token");
                }

                // Statistics left unsent in the database are resent on each start; a null array
                // means nothing is pending.
                JSONArray jsonArray = TokenStore.getInstance().getUnReportedStasticsFromDb(context);
                if (jsonArray != null) {
                    PushLog.inst().log(TAG + ".asyncinitAllPush , db has reportStastics begin to call doReportStatisticsByHttp");
                    YYPushReportStatisticsHttp.getInstance().doReportStatisticsByHttp(context, jsonArray);
                } else {
                    PushLog.inst().log(TAG + ".asyncinitAllPush , db has no reportStastics");
                }

                registerNetWorkChangeReceiver(context);
                // Account sync runs only if isNeedAccountSync(true) was called before this point
                // of the setup.
                if(AppPushInfo.getIsNeedAccountSync()) {
                    startAccountSync(context);
                }
            }
        });
    }


    /**
     * Reports the switch state every time. It starts both outline-message services only when the
     * switch is on and AppPushInfo's SDK level is above 22, meaning Android 6.0 or later. Any
     * exception is logged with its stack trace.
     */
    private void setupFetchOutlineMsg(Context context){
        try {
            int sysSdkVer = AppPushInfo.getSDKVersion();
            final boolean isEnableFetchOutlineMsg = AppPushInfo.isEnableFetchOutlineMsg();
            // Concatenating with an empty string turns a null key into the text null rather than
            // failing.
            String yyKey = "" + AppPushInfo.getYYKey(context);
            PushLog.inst().log(TAG + ":" + yyKey + ".asyncinitAllPush isEnableFetchOutlineMsg:"
                    + isEnableFetchOutlineMsg + ",sysSdkVer:" + sysSdkVer);
            //上报开关状态到hiido
            HashMap<String, String> extra = new HashMap<String, String>() {
                {
                    // Double-brace initialization: an anonymous HashMap subclass whose initializer
                    // adds the single flag entry.
                    put("FetchOutlineMsgEnable", String.valueOf(isEnableFetchOutlineMsg));
                }
            };
            PushReporter.getInstance().reportFetchOutlieMsgEventToHiido("fetchOutlineMsgEnable", yyKey, extra);

            //Android 版本不低于6.0， 才可以走FetchOutlineMsg
             if (isEnableFetchOutlineMsg && sysSdkVer > 22) {
                Intent intentSrv = new Intent(context, FetchOutlineMsgService.class);
                // The remote service gets the switch value and the IP set through
                // setPushTestEnvIp; the local service is started with no extras.
                intentSrv.putExtra("isEnable", isEnableFetchOutlineMsg);
                intentSrv.putExtra("pushTestIp", AppPushInfo.getPushTestEnvIp());
                context.startService(intentSrv);
                context.startService(new Intent(context, FetchOutlineMsgLocalService.class));
            }
        }catch (Exception e){
            PushLog.inst().log(TAG + ".asyncinitAllPush Exception:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Creates an app account and turns on automatic and periodic sync for the app's provider. Any
     * Throwable, including a missing resource, is caught, logged and reported as a failure.
     */
    private void startAccountSync(Context context) {
        try {
            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            PushLog.inst().log(TAG + ".startAccountSync account period:" + AppPushInfo.getAccountSyncPeriod());
            String accountName = context.getString(R.string.app_name);
            String packageName = context.getPackageName();
            if(!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(packageName)){
                // The account type is <package>.sync.account.type and the authority is
                // <package>.account.provider, for example com.example.app.account.provider. Both
                // must match what the app declares for its sync adapter, or no sync runs.
                Account account = new Account(context.getString(R.string.app_name), context.getPackageName() + ".sync.account.type");
                accountManager.addAccountExplicitly(account, null, null);
                ContentResolver.setIsSyncable(account, context.getPackageName() + ".account.provider", 1);
                ContentResolver.setSyncAutomatically(account, context.getPackageName() + ".account.provider", true);
                // addPeriodicSync takes its period in seconds, so the value from
                // setAccountSyncPeriod is treated as seconds.
                ContentResolver.addPeriodicSync(account, context.getPackageName() + ".account.provider", new Bundle(), AppPushInfo.getAccountSyncPeriod());
                PushReporter.getInstance().newReportSucEvtToHiido("hiidoAddAccountEventId");
            }
        }catch (Throwable e){
            Log.e(TAG,"startAccountSync: "+ e);
            PushReporter.getInstance().newReportFailEvtToHiido("hiidoAddAccountEventId", "401", e.toString());
        }
    }

    /**
     * 主动设置jpush相关四大组件状态为disable
     * @param context
     */
    private void disableJiGuangPushComponent(Context context) {
        // DONT_KILL_APP keeps the running process alive while the components are switched off. The
        // setting persists across restarts until checkJiGuangComponentIsDisable restores it.
        PackageManager pm = context.getPackageManager();
        ComponentName componentPushName = new ComponentName(context, PushService.class);
        pm.setComponentEnabledSetting(componentPushName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        ComponentName componentJiGuangDownProviderName = new ComponentName(context, DownloadProvider.class);
        pm.setComponentEnabledSetting(componentJiGuangDownProviderName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        ComponentName componentJiGuangDaemonName = new ComponentName(context, DaemonService.class);
        pm.setComponentEnabledSetting(componentJiGuangDaemonName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        ComponentName componentJiGuangOverName = new ComponentName(context, OverseasWakedResultReceiver.class);
        pm.setComponentEnabledSetting(componentJiGuangOverName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 检查jpush相关四大组件状态如果为disable，则打开
     * @param context
     */
    private void checkJiGuangComponentIsDisable(Context context) {
        // Only components currently DISABLED are touched. They go back to DEFAULT, the manifest's
        // own enabled state, rather than being forced on.
        ComponentName componentPushName = new ComponentName(context, PushService.class);
        PackageManager pm = context.getPackageManager();
        if (context.getPackageManager().getComponentEnabledSetting(componentPushName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            pm.setComponentEnabledSetting(componentPushName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }
        ComponentName componentJiGuangDownProviderName = new ComponentName(context, DownloadProvider.class);
        if (context.getPackageManager().getComponentEnabledSetting(componentJiGuangDownProviderName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            pm.setComponentEnabledSetting(componentJiGuangDownProviderName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }
        ComponentName componentJiGuangDaemonName = new ComponentName(context, DaemonService.class);
        if (context.getPackageManager().getComponentEnabledSetting(componentJiGuangDaemonName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            pm.setComponentEnabledSetting(componentJiGuangDaemonName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }
        ComponentName componentJiGuangOverName = new ComponentName(context, OverseasWakedResultReceiver.class);
        if (context.getPackageManager().getComponentEnabledSetting(componentJiGuangOverName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            pm.setComponentEnabledSetting(componentJiGuangOverName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }
    }

    private void registerYYPush(final Context context){
        //yyPush 向后台推送注册
        YYTokenLoginHttp.getinstance().registerYYPush(context);
    }

    /**
     * 绑定用户接口
     *
     * @param account
     * @return YYPushKitErrorCodes 错误码，ERROR为失败
     */
    public YYPushKitErrorCodes bindAccount(final String account) {
        // Before init, or after an init that returned at the process check, there is no context,
        // so ERROR is returned without any request.
        if(mContext == null) {
            return YYPushKitErrorCodes.ERROR;
        }
        return YYTokenBindHttp.getinstance().bindAccount(mContext, account);
    }

    /**
     * 反绑定用户接口
     *
     * @param account
     * @return YYPushKitErrorCodes 错误码
     */
    public YYPushKitErrorCodes unBindAccount(final String account) {
        return YYTokenUnBindHttp.getinstance().unBindAccount(mContext, account);
    }

    public void setIImgFailCallback(IImgFailCallback imgFailCallback){
        TemplateManager.getInstance().setIImgFailCallback(imgFailCallback);
    }

    /**
     * 已废弃，始终返回ERROR
     *
     * @param tags
     * @param firstTag
     * @return YYPushKitErrorCodes 错误码
     */
    @Deprecated
    public YYPushKitErrorCodes setTag(final Context context, final JSONArray tags, final boolean firstTag) {
        return YYPushKitErrorCodes.ERROR;
    }

    /**
     * 已废弃，始终返回ERROR
     *
     * @param tags
     * @return YYPushKitErrorCodes 错误码
     */
    @Deprecated
    public YYPushKitErrorCodes delTag(final Context context, JSONArray tags) {
        return YYPushKitErrorCodes.ERROR;
    }

    @Deprecated
    public void uploadFcmClickEvtToHiido(Context context, long msgId, long pushId){
        PushLog.inst().log(TAG + ".uploadFcmClickEvt msgid:" + msgId + ",pushid:" + pushId);

        // Same as uploadClickEvtToHiido with the channel fixed to FCM.
        uploadClickEvtToHiido(context, "FCM", msgId, pushId);
    }

    /*
    * 上报点击事件
    * @params channelType 渠道类型，兼容华为等其他渠道
    * */
    public void uploadClickEvtToHiido(Context context, String channelType, long msgId, long pushId){
        PushLog.inst().log(TAG + ".uploadClickEvtToHiido msgid:" + msgId + ", pushid:" + pushId + ", channelType:" + channelType);
        // A pushId of 0 is not sent; msgId is not checked.
        if (pushId == 0) {
            //pushId为0，无法上报，直接返回
            return;
        }
        // The report code 4 and the false flag are shared with uploadFcmUnreadMsgClickEvtToHiido,
        // which differs only in passing true and a fixed FCM channel.
        TokenStore.getInstance().uploadChannelReportStatistics(context, channelType, msgId, pushId, 4, false);
    }


    /*
     * 上报消息展示事件
     * @params channelType 渠道类型，兼容华为等其他渠道
     * */
    public void uploadNotificationShowEvtToHiido(Context context, String channelType, long msgId, long pushId, boolean isUnreadMsg){
        PushLog.inst().log(TAG + ".uploadNotificationShowEvtToHiido msgid:" + msgId + ", pushid:" + pushId + ", channelType:" + channelType
                + ", isUnreadMsg:" + isUnreadMsg);
        if (pushId == 0) {
            //pushId为0，无法上报，直接返回
            return;
        }
        // Show events go through a different TokenStore method from clicks and carry the unread
        // flag as given.
        TokenStore.getInstance().uploadNotificationShowReport(context, channelType, msgId, pushId, isUnreadMsg);
    }


    /**
     * 上报fcm未读消息的点击事件
     */
    @Deprecated
    public void uploadFcmUnreadMsgClickEvtToHiido(Context context, long msgId, long pushId){
        PushLog.inst().log(TAG + ".uploadFcmUnreadMsgClickEvtToHiido msgid:" + msgId + ",pushid:" + pushId);
        if (pushId == 0) {
            //pushId为0，无法上报，直接返回
            return;
        }
        TokenStore.getInstance().uploadChannelReportStatistics(context, "FCM", msgId, pushId, 4, true);
    }

    /**
     * 仅记录日志
     *
     * @param isStart
     */
    public void isStartPushService(boolean isStart) {
        Log.i(TAG, "isStartPushService:" + isStart);
    }

    public void isNeedGetUnreadMsg(boolean isGetUnreadMsg) {
        Log.i(TAG, "isGetUnreadMsg: " + isGetUnreadMsg);
        AppPushInfo.setIsNeedGetUnreadMsg(isGetUnreadMsg);
    }

    public void setGetUnreadMsgMaxNum(int maxNum){
        Log.i(TAG, "setGetUnreadMsgMaxNum: " + maxNum);
        AppPushInfo.setGetUnreadMsgMaxNum(maxNum);
    }

    public void setAccountSyncPeriod(int syncPeriod) {
        Log.i(TAG, "setAccountSyncPeriod: " + syncPeriod);
        // Used as the periodic sync interval, in seconds, by startAccountSync during background
        // setup.
        AppPushInfo.setAccountSyncPeriod(syncPeriod);
    }

    public void setFetchOutlineMsgEnable(boolean isEnable) {
        Log.i(TAG, "setFetchOutlineMsgEnable: " + isEnable);
        // Read once by setupFetchOutlineMsg during background setup, so set it before init.
        AppPushInfo.setEnableFetchOutlineMsg(isEnable);
    }

    public void isNeedAccountSync(boolean isNeedAccountSync) {
        Log.i(TAG, "setIsNeedAccountSync: " + isNeedAccountSync);
        // Read at the end of background setup to decide whether startAccountSync runs.
        AppPushInfo.setIsNeedAccountSync(isNeedAccountSync);
    }

    public void setPushTaskExecutor(IPushTaskExecutor executor) {
        // Hands the executor to ExecutorProvider; the setup code in this class still queues its
        // work on PushThreadPool.
        ExecutorProvider.setPushTaskExecutor(executor);
    }

    /**
     * 是否可以使用小米推送
     *
     * @return
     */
    private boolean canUseXiaoMi() {
        // Only a Xiaomi device running MIUI, with both keys set and the console switch on,
        // qualifies. A Xiaomi device that fails any check reports a not-registered event, while
        // other devices return false without reporting.
        if(SystemUtil.isXiaoMi()) {
            if(SystemUtil.isMiUi()) {
                //仍在控制台配置中开启才生效
                if(!TextUtils.isEmpty(mXiaomiId) && !TextUtils.isEmpty(mXiaomiKey) && AppPushInfo.getUseXiaomi()) {
                    return true;
                }
            }
            PushReporter.getInstance().reportRegisterEventToHiido("XiaoMiNotRegisterXiaoMiPushSdkState");
            return false;
        } else {
            return false;
        }
    }

    private boolean canUseHuaWei(Context context) {
        if (SystemUtil.isHuaWei()) {
            // The HMS version is reported for every Huawei device before availability and the
            // console switch are checked.
            PushReporter.getInstance().reportHmsVersionEventToHiido(context);
            if (isSupportHms(context) && AppPushInfo.getUseHuawei()) {//是否支持hms，是否在控制台开启
                return true;
            } else {
                PushReporter.getInstance().reportRegisterEventToHiido(context, "huaWeiNotRegisterHuaWeiPushSdkState");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Overwrites the config file with the log path, writing null as empty. The path is recorded in
     * AppInfo only after the write succeeds; an exception is logged and leaves AppInfo unchanged,
     * and the writer is closed in finally either way.
     */
    private void setLogPathToFile(String path){
        FileWriter writer = null;
        try {
            String filePath = PushFileHelper.instance().getPushLogConfigFilePath();
            File file = new File(filePath);
            if(path == null){
                path = "";
            }
            writer = new FileWriter(file);
            writer.write(path);
            writer.flush();

            AppInfo.instance().setLogPath(path);
        }catch (Exception e){

            Log.e(TAG,"setLogPathToFile exception:" + e.getMessage());

        }finally {

            if(writer != null){
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private boolean isSupportHms(Context context){
        // Treats only a result of 0 from isHuaweiMobileServicesAvailable as available.
        return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0;
    }

    /**
     * If the client has lost its connection, this reconnects and returns, and onConnected calls
     * back in once connected. Otherwise it sends the request to a pool thread, because await
     * blocks.
     */
    private void getTokenSync() {
        try {
            if (!client.isConnected()) {
                PushLog.inst().log(TAG + " 获取token失败，原因：HuaweiApiClient未连接");
                client.connect();
                return;
            }
            PushThreadPool.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TokenResult result = (TokenResult) HuaweiPush.HuaweiPushApi.getToken(client).await();
                        // Only the return code is logged; the token value is not read here.
                        PushLog.inst().log(TAG + " 同步接口获取push token retCode:" + result.getTokenRes().getRetCode());
                    } catch (Exception e) {
                        PushLog.inst().log(TAG + ".getTokenSync getToken exception:" + e);
                    }
                }
            });
        } catch (Exception e) {
            PushLog.inst().log(TAG + ".getTokenSync exception:" + e);
        }
    }

    public void setPushTestEnvIp(String testIp) {
        // Read by setupFetchOutlineMsg and passed to FetchOutlineMsgService as the pushTestIp
        // extra.
        AppPushInfo.setPushTestEnvIp(testIp);
    }

    public void setPushUrlDomain(String urlDomain) {
        AppPushInfo.setPushHost(urlDomain);
    }


    /**
     * Returns true only for text that parses as a JSON object with a token key. A plain token
     * string makes the parser throw, which yields false.
     */
    private boolean isJsonObject(String fcmToken){
        try {
            JSONObject jsonObject = new JSONObject(fcmToken);
            if (jsonObject.has("token")) {
                PushLog.inst().log("YYPush.isJsonObject getToken from fcm , token:" + jsonObject.getString("token"));
                return true;
            }else{
                return false;
            }
        }catch(Exception e){
            PushLog.inst().log("YYPush.isJsonObject exception:" + e);
            return false;
        }
    }

    /**
     * 设置定时任务，定时任务是用于主动拉活
     */
    private void schedulerJob(Context context){
        // JobScheduler needs API 21. Each hour in schedulerHour gets its own one-shot job for
        // KeepLiveJobService, allowed to run from the computed delay up to 150 seconds after it,
        // with any network and no idle or charging requirement.
        try {
            PushLog.inst().log(TAG + ".schedulerJob mIsUseJobSchedulerFlag = " + mIsUseJobSchedulerFlag);
            if (mIsUseJobSchedulerFlag && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //配置启动定时任务，由KeepLiveJobService执行
                ComponentName serviceComponent = new ComponentName(context, KeepLiveJobService.class);
                JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                schedulerHour.add(10);
                schedulerHour.add(14);
                schedulerHour.add(18);
                schedulerHour.add(22);

                for(Integer hour : schedulerHour){
                    JobInfo.Builder builder = new JobInfo.Builder(mJobId++, serviceComponent);

                    // The delay comes back in minutes. For example, 90 minutes becomes 5400
                    // seconds, a minimum latency of 5,400,000 ms and a deadline of 5,550,000 ms.
                    long delayTimeSconds = calculateSchedulerDelay(hour, schedulerMinute) * 60;

                    builder.setMinimumLatency(delayTimeSconds * 1000);
                    builder.setOverrideDeadline((delayTimeSconds + 150) * 1000);

                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                    builder.setRequiresDeviceIdle(false);
                    builder.setRequiresCharging(false);

                    // A null scheduler skips scheduling, but the job ids are still used up.
                    if(null != jobScheduler) {
                        jobScheduler.schedule(builder.build());
                    }
                }
            }
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.schedulerJob exception:" + e);
        }

    }

    /**
     * 计算定时时间
     */
    private long calculateSchedulerDelay(int hour, int minute){
        // Returns the minutes from now, in device local time, until the next occurrence of
        // hour:minute after a random 0 to 30 minute offset is added.
        Time now = new Time();
        now.setToNow();

        int currentHour = now.hour;
        int currentMinute = now.minute;

        //保证计算的时间比传入的参数大，最极限情况定在半小时

        int range = minute+ 30;
        // range is minute + 30, so nextInt gives 0 to minute + 29, and the modulo by 31 maps that
        // to 0..30; with minute 20, tmpMinute lies in 20..50. A value of 60 or more moves the hour
        // forward, wrapping 23 to 0.
        int tmpMinute =  minute + (new Random().nextInt(range)) % (range - minute + 1);

        if(tmpMinute >= 60){
            hour++;
            hour = hour % 24;
        }
        minute = tmpMinute % 60;

        Log.i(TAG, "calculateSchedulerDelay: currentHour:" +  currentHour + ", currentMinute:" + currentMinute + ", schedulerHour:" + hour + ", schedulerMinute:" + minute);
        PushLog.inst().log("currentHour = " + currentHour + ", currentMinute = " + currentMinute + ", schedulerHour = " + hour + ", schedulerMinute = " + minute);

        long delay = 0;
        // Target later today: for example, now 09:05 and target 10:35 gives (10 - 9) * 60 - 5 + 35
        // = 90 minutes. currentHour is never negative, so the first test reduces to currentHour <
        // hour.
        if(currentHour >= 0 && currentHour < hour){
            delay = (hour - currentHour) * 60 - currentMinute + minute;
        }else if(currentHour == hour){
            if(currentMinute < minute){
                delay = minute - currentMinute;
            }else{
                // Same hour but the minute has passed, so the target is tomorrow: for example, now
                // 10:40 and target 10:35 gives 14 * 60 - 40 + 600 + 35 = 1435 minutes.
                delay = (24 - currentHour) * 60 - currentMinute + hour * 60 + minute;
            }
        }else{
            // Target hour already passed today: for example, now 23:40 and target 10:35 gives 60 -
            // 40 + 600 + 35 = 655 minutes.
            delay = (24 - currentHour) * 60 - currentMinute + hour * 60 + minute;
        }
        return delay;
    }

    private void registerNetWorkChangeReceiver(Context context){
        PushLog.inst().log(TAG + ".registerNetWorkChangeReceiver");
        try{
            NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

            // Listens for the connectivity-change broadcast action on the given context; any
            // failure is caught and logged, so setup still completes.
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

            context.registerReceiver(networkChangeReceiver, intentFilter);

        }catch (Throwable e){
            PushLog.inst().log(TAG + ".registerNetWorkChangeReceiver exception!"+ Log.getStackTraceString(e));
        }
    }

    private void onAppCreate(Context ctx) {
        if(!isAppCreate) {
            ActivityLifecycleHelper.setActivityLifecycleCallback(ctx);
        }
        this.isAppCreate = true;
    }

    /**
     * Cancels the notification whose id is in the notificationId extra and ignores intents without
     * it. It uses mContext, so before init the call throws and the exception is only logged.
     */
    public void removeNotification(Intent intent) {
        try {
            if(intent != null) {
                boolean hItem = intent.hasExtra("notificationId");
                if(hItem) {
                    int notificationId = intent.getIntExtra("notificationId", 0);
                    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notificationId); // 取消id对应的通知
                }
            }
        }catch(Throwable e) {
            PushLog.inst().log(TAG + "," + e);
        }
    }

    private void createNotificationChannel() {
    }

    /**
     * Token events for the host app. init wraps the caller's implementation so that null and empty
     * tokens never reach it.
     */
    public interface IYYPushTokenCallback {

        void onSuccess(String fcmToken);

        void onFailed(YYPushKitErrorCodes errorCode);

        void onUpdateServerUninstallFcmToken(String newToken);
    }


}
