/*
 * Formats push-service events as JSON strings and hands them, tagged with the bound account, to
 * one lazily created IYunLog implementation. Logging is off until setYunlogOpen(true) is called,
 * so i() does nothing before that; each enabled call builds the record, reads the account and
 * pushes, in that order.
 */
package com.yy.pushsvc.yunlog;

import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.yunlog.aliyun.AliYunLogImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class KLogW {

    /**
     * Volatile so the double-checked creation in getYunLogImpl publishes a fully built instance to
     * other threads.
     */
    private static volatile IYunLog mYunLog;

    private static boolean mOpen;

    public static IYunLog getYunLogImpl() {
        if (mYunLog == null) {
            synchronized (KLogW.class) {
                if (mYunLog == null) {
                    mYunLog = new AliYunLogImpl();
                }
            }
        }
        return mYunLog;
    }

    public static void setYunlogOpen(boolean open) {
        mOpen = open;
    }

    /*
     * 对外接口
    */
    public static void i(String event, String logMsg) {
        // mOpen starts false, so records are dropped, not queued, until logging is opened.
        if (mOpen) {
            String log = getYunLog(event, logMsg);
            String uid = getUid();
            getYunLogImpl().pushNormal(uid, log);
        }
    }

    private static String getYunLog(String event, String logMsg) {
        JSONObject object = new JSONObject();
        try {
            object.put("event", event);
            object.put("hdid", DeviceProxy.getHdid(YYPush.getInstace().getContext()));
            object.put("appKey", Integer.toString(AppPackageUtil.getAppKey(YYPush.getInstace().getContext())));
            object.put("log", logMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private static String getUid(){
        return String.valueOf(TokenStore.getInstance().getBindAccount());
    }
}
