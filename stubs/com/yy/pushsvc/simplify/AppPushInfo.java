// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; settings are kept in memory.
package com.yy.pushsvc.simplify;

import android.content.Context;

public class AppPushInfo {
    public static final String DEFAULT_DOMAIN = "push.example";
    public static final String HIIDO_APP_KEY = "YOUR_PUSH_HIIDO_APP_KEY";
    private static final String YYPUSH_VERSION = "3.0.00";

    private static String sAppVersion = "";
    private static String sXiaomiId = "";
    private static String sXiaomiKey = "";
    private static String sPushTestEnvIp = "";
    private static String sPushHost = DEFAULT_DOMAIN;
    private static boolean sDealFcmToken;
    private static boolean sNeedAccountSync;
    private static boolean sNeedGetUnreadMsg;
    private static boolean sEnableFetchOutlineMsg;
    private static int sUnreadMsgMaxNum;
    private static long sAccountSyncPeriod = 24 * 60 * 60;

    public static String getYYPushVersion(Context context) { return YYPUSH_VERSION; }
    public static int getSDKVersion() { return android.os.Build.VERSION.SDK_INT; }
    public static String getAppVersion() { return sAppVersion; }
    public static void setAppVersion(String version) { sAppVersion = version; }
    public static String getXiaomiID() { return sXiaomiId; }
    public static void setXiaomiId(String id) { sXiaomiId = id; }
    public static String getXiaomiKey() { return sXiaomiKey; }
    public static void setXiaomiKey(String key) { sXiaomiKey = key; }
    public static boolean getUseXiaomi() { return true; }
    public static boolean getUseHuawei() { return true; }
    /** No push server is reachable here, so there is never an FCM token from it. */
    public static String getFcmToken() { return ""; }
    public static boolean isDealFcmToken() { return sDealFcmToken; }
    public static void setIsDealFcmToken() { sDealFcmToken = true; }
    public static boolean getIsNeedAccountSync() { return sNeedAccountSync; }
    public static void setIsNeedAccountSync(boolean need) { sNeedAccountSync = need; }
    public static void setIsNeedGetUnreadMsg(boolean need) { sNeedGetUnreadMsg = need; }
    public static void setGetUnreadMsgMaxNum(int max) { sUnreadMsgMaxNum = max; }
    public static boolean isEnableFetchOutlineMsg() { return sEnableFetchOutlineMsg; }
    public static void setEnableFetchOutlineMsg(boolean enable) { sEnableFetchOutlineMsg = enable; }
    public static long getAccountSyncPeriod() { return sAccountSyncPeriod; }
    public static void setAccountSyncPeriod(int seconds) { sAccountSyncPeriod = seconds; }
    public static String getPushTestEnvIp() { return sPushTestEnvIp; }
    public static void setPushTestEnvIp(String ip) { sPushTestEnvIp = ip; }
    public static void setPushHost(String host) { sPushHost = host; }
    public static boolean isTestEnv() { return sPushTestEnvIp != null && !sPushTestEnvIp.isEmpty(); }
    public static int getYYKey(Context context) { return 0; }
    public static String getPushEfoxAppId(Context context) { return ""; }
    public static String getPushReceiverAction(Context context) { return context.getPackageName() + ".yypush.RECEIVE"; }

    public static String jiGuangWakeType2WakeName(int wakeType) {
        return "wake" + wakeType;
    }
}
