/*
 * Reacts to connectivity broadcasts and, once the network is available, retries push registration
 * steps that may have failed while offline. There are four independent checks. It fetches an FCM
 * token if none is stored. It re-uploads device info if an upload is pending. It re-registers with
 * Xiaomi push on MIUI devices that have configured credentials but no system token. It requests a
 * token ID on a background thread if none is stored. Any exception in these checks is logged and
 * swallowed so the broadcast never crashes. The Firebase listeners run later, outside that try
 * block.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.report.YYTokenLoginHttp;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.SystemUtil;
import com.yy.pushsvc.yunlog.KLogW;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络恢复时重试获取和上报各类token
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeReceiver";
    /**
     * Each receiver instance owns a single-thread executor, so token ID registrations it submits
     * run one at a time, off the broadcast thread.
     */
    ExecutorService executorService= Executors.newSingleThreadExecutor();
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // All retries are skipped while the network is unavailable; only a log line is
            // written.
            if (NetUtil.isNetworkAvailable(context)) {
                PushLog.inst().log(TAG + ".onReceive, network changed, network is avaiable");

                // The FCM fetch runs only when the stored FCM token is exactly the empty string,
                // so an existing token is never replaced here.
                if (TokenStore.getInstance().getFcmToken().equals("")) {
                    // 0: 服务可用, 2: 需要更新服务版本
                    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0 || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 2) {
                        /**
                         * 获取FirebaseMessaging 的Token.
                         */
                        FirebaseInstanceId.getInstance().getInstanceId().
                                addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                        // On an unsuccessful task, the failure is logged and
                                        // reported, and no token is stored or dispatched.
                                        if (!task.isSuccessful()) {
                                            PushLog.inst().log(TAG + ".onReceive getInstanceId failed:" + task.getException());
                                            Log.e(TAG, "onComplete task is not successful exception:" + task.getException());
                                            PushReporter.getInstance().reportEvent("register_fcm_token_failure", task.getException().getMessage());
                                            KLogW.i("register_fcm_token_failure", task.getException().getMessage());
                                            return;
                                        }

                                        // Get new Instance ID .
                                        String token = "";
                                        if (task.getResult() != null) {
                                            token = task.getResult().getToken();
                                        }
                                        if (!TextUtils.isEmpty(token)) {
                                            // Some results arrive as a JSON object rather than a
                                            // bare token. In that case the value of its "token"
                                            // field is used, so {"token":"abc"} becomes "abc". If
                                            // extraction fails, the original string is kept.
                                            if (isJsonObject(token)) {
                                                PushReporter.getInstance().newReportSucEvtToHiido("FcmTokenCallBackIsJsonObject");
                                                try {
                                                    token = new JSONObject(token).getString("token");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Log
                                            PushLog.inst().log(TAG + ".onReceive  Fcm Token:" + token);
                                            //save token
                                            TokenStore.getInstance().dispatchToken(context, "FCM", token);
                                            //add token in PushDevice
                                            YYPushDeviceInfoHttp.getInstance().addThirdpartyToken("FCM", token);
                                            //report token事件过程
                                            PushReporter.getInstance().newReportSucEvtToHiido("FcmTokenResEventId");
                                            //report token事件结果
                                            PushReporter.getInstance().reportEvent("register_fcm_token_success");

                                            //IYYPushTokenCallback  ---token:  fcm:token
                                            String ttoken = "fcm:" + token;
                                            // The callback is optional; when none is registered,
                                            // the token is still stored and reported.
                                            if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
                                                YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(ttoken);
                                                PushLog.inst().log(TAG + ".onReceive, call IYYPushTokenCallback.onSuccess, token = " + ttoken);
                                            }
                                        } else {
                                            // An empty token counts as a failure, with code "401"
                                            // and a fixed message.
                                            PushReporter.getInstance().newReportFailEvtToHiido("FcmTokenResEventId", "401", "task.getResult().getToken() is empty");
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.e(TAG, "onFailure: " + e);
                                PushLog.inst().log(TAG + ".onReceive onFailure exception:" + e);
                                PushReporter.getInstance().newReportFailEvtToHiido("FcmTokenResEventId", "401", e.getMessage());
                                PushReporter.getInstance().reportEvent("register_fcm_token_failure", e.getMessage());
                                KLogW.i("register_fcm_token_failure", e.getMessage());
                            }
                        });

                    }
                }


                //离线缓存push_id没有上传到push服务器，尝试再次上报
                if (YYPushDeviceInfoHttp.getInstance().isNeedTryUploadTokenToPushServer()) {
                    PushLog.inst().log(TAG + ".onReceive network is available try upload DeviceInfo again");
                    YYPushDeviceInfoHttp.getInstance().tryUploadDeviceInfoToPushServerByHttp();
                }

                //当前xiaomi 并没有注册,重新注册
                if (!TextUtils.isEmpty(AppPushInfo.getXiaomiID())
                        && !TextUtils.isEmpty(AppPushInfo.getXiaomiKey())
                        && SystemUtil.isXiaoMi()
                        && SystemUtil.isMiUi()
                        && TokenStore.getInstance().getSysToken().equals("")) {

                    PushLog.inst().log(TAG + ".onReceive, current xiaomitoken is null, net is connected, call the RegisterXiaomiSdk again");
                    MiPushClient.registerPush(context, AppPushInfo.getXiaomiID(), AppPushInfo.getXiaomiKey());
                }
                //重新获取TokenID
                if (TokenStore.getInstance().getTokenID().equals("")){
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            YYTokenLoginHttp.getinstance().registerYYPush(context);
                        }
                    });
                }
            } else {
                PushLog.inst().log(TAG + ".onReceive, network changed, network is disable");
            }
        } catch (Exception e) {
            PushLog.inst().log(TAG + ".onReceive, exception:" + e.toString());
        }
    }





    /**
     * Returns true only when the string parses as a JSON object that has a "token" key. A plain
     * token such as "abc" fails to parse, so the method returns false.
     */
    private boolean isJsonObject(String token){
        try {
            JSONObject jsonObject=new JSONObject(token);
            if (jsonObject.has("token")) {
                PushLog.inst().log(TAG + ".isJsonObject getToken from fcm , token:" + jsonObject.getString("token"));
                return true;
            }else {
                return  false;
            }
        }catch (Exception e){
            PushLog.inst().log(TAG + ".isJsonObject exception:" + e);
            return  false;
        }

    }
}
