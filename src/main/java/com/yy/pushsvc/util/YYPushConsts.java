/*
 * Holds the string and int constants that the push code shares: keys for message and result data,
 * event ids prefixed HIIDO_, broadcast type names, state keys and two message state codes. One
 * method returns a fixed identification string. Every String field here has a literal initializer,
 * which makes it a compile-time constant that Java copies into each class using it; after a value
 * changes, those classes must be recompiled to see the new value.
 */
package com.yy.pushsvc.util;

public class YYPushConsts {

    /**
     * Because this is a method and not a constant, its value is read from this class at run time
     * and is not copied into callers at compile time.
     */
    public static String getPushIdentification() {
        return "PushSdkDefaultLog";
    }

    /**
     * Key strings are case-sensitive and mix styles, for example MsgData against payload and
     * unreadMsgJson, so copy a key exactly instead of rebuilding it from the constant name.
     */
    public final static String YY_PUSH_KEY_MSGDATA = "MsgData";
    public final static String YY_PUSH_KEY_MSGID = "MsgID";
    public final static String YY_PUSH_KEY_CHANNELTYPE = "ChannelType";
    public final static String YY_PUSH_KEY_REG_PUSH_APP_RES = "RegPushAppRes";
    public final static String YY_PUSH_KEY_UNREG_PUSH_APP_RES = "UnregPushAppRes";
    public final static String YY_PUSH_KEY_UNREAD_MSG_JSON = "unreadMsgJson";
    public final static String YY_REAL_TOKEN_TYPE = "RealTokenType";
    /**
     * Both result codes are Strings, so callers must compare them with equals; RES_TIMEOUT is the
     * text 0 and has no link to the int PUSH_TYPE_FCM.
     */
    public final static String RES_TIMEOUT = "0";
    public final static String RES_FAIL = "401";
    public final static String YY_PUSH_KEY_SET_TAG_RES = "setTagRes";
    public final static String YY_PUSH_KEY_DEL_TAG_RES = "delTagRes";
    public final static String YY_PUSH_NOTIFICATION_PAYLOAD = "NotificationPayload";
    public final static String YY_PUSH_KEY_PAYLOAD = "payload";


    public final static String YY_PUSH_KEY_ACCOUNT = "account";

    public final static String YY_PUSH_KEY_TOKEN = "token_key_v1";
    /**
     * 服务器推消息的类型
     */
    public static final String PUSH_TYPE = "pushType";
    /**
     * The two push type codes are 0 and 1, so a new code must differ from both.
     */
    public static final int PUSH_TYPE_FCM = 0;
    public static final int PUSH_TYPE_UNREAD = 1;
    public static final String GOOGLE_PLAY_SERVICE_VERSION = "googlePlayServiceVersion";
    public static final String COM_GOOGLE_ANDROID_GMS = "com.google.android.gms";

    /**
     * This is the same text as the platform's ConnectivityManager.CONNECTIVITY_ACTION broadcast
     * action.
     */
    public static final String NETWORK_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Both values start with a dot and are suffixes, not complete names.
     */
    public static final String SYNC_ACCOUNT_TYPE_SUFFIX = ".sync.account.type";
    public static final String ACCOUNT_CONTENT_AUTHORITY_SUFFIX = ".account.provider";

    public final static String REGISTER_PUSH_SDK_STATE = "registerPushSdkState";
    public final static String SERVICE_PROC_PULL_MAIN_PROC = "serviceProcPullMainProc";
    /**
     * The HIIDO_ constants hold event id strings; several values, such as DelTagResEventId and
     * SetTagResEventId, do not repeat the constant name, so search by value when tracing an event.
     */
    public final static String HIIDO_REGISTER_PUSH_SDK_EVENT_ID = "registerPushSdkEventId";
    public final static String HIIDO_GOOGLE_PLAY_SERVICE_EVENT_ID = "googlePlayServiceEventId";
    public final static String HIIDO_ADD_ACCOUNT_EVENT_ID = "hiidoAddAccountEventId";

    public final static String STICKERCONTENTPROVIDER_GETIMG = "stickercontentprovider_getimg";
    public final static String STICKERCONTENTPROVIDER_ONCREATE = "stickercontentprovider_oncreate";

    public final static String HIIDO_FCM_TOKEN_RES_EVENT_ID = "FcmTokenResEventId";                //FCM通道token 回调事件ID
    public final static String HIIDO_FCM_DELETE_MESSAGE_EVENT_ID = "FcmDeleteMessageEventId";      //FCM删除消息的事件ID
    public final static String HIIDO_JIGUANG_EFFECTIVE_AWAKE_EVENT = "JiGuangEffectiveAwakeEvt";   //极光有效唤醒率
    public final static String HIIDO_FCM_TOKEN_CALLBACK_ISJSONOBJECT = "FcmTokenCallBackIsJsonObject"; //FCM通道token回调返回数据是否是JsonObject
    public final static String HIIDO_APPBIND_RES_BY_HTTP_EVENT_ID = "AppBindResByHttpEventId";
    public final static String HIIDO_APPUNBIND_RES_BY_HTTP_EVENT_ID = "AppUnBindResByHttpEventId";
    public final static String HIIDO_GET_UNREAD_MSG_BY_HTTP_EVENT_ID = "PushGetUnreadMsgByHttpEventId";
    public final static String HIIDO_DEL_TAG_RES_BY_HTTP_EVENT_ID = "DelTagResEventId";
    public final static String HIIDO_YY_TOKEN_RES_BY_HTTP_EVENT_ID = "YyTokenResByHttpEventId";
    public final static String HIIDO_EXECUTE_JOBSCHEDULER_EVENT = "ExecuteJobScheduler";
    public final static String HIIDO_SET_TAG_RES_BY_HTTP_EVENT_ID = "SetTagResEventId";
    public final static String HIIDO_PUSH_DEVICEINFO_RES_BY_HTTP_EVENT_ID = "PushDeviceinfoResByHttpEventId";
    public final static String HIIDO_FETCH_OUTLINE_MSG_ENABLE_EVENT_ID = "fetchOutlineMsgEnable";                // 是否生成获取离线msg的服务
    public final static String HIIDO_FETCH_OUTLINE_MSG_RECEIVED_EVENT_ID = "fetchOutlineMsgReceive";              // 成功获取到离线msg
    public final static String HIIDO_FETCH_OUTLINE_MSG_SHOW_EVENT_ID = "fetchOutlineMsgShow";                     // 将离线msg显示为通知
    public final static String HIIDO_HUAWEI_TOKEN_RES_EVENT_ID = "HuaweiTokenResEventId";
    public final static String HUAWEI_NOT_REGISTER_HUAWEI_PUSH_SDK_STATE = "huaWeiNotRegisterHuaWeiPushSdkState";
    public final static String XIAOMI_NOT_REGISTER_XIAOMI_PUSH_SDK_STATE = "XiaoMiNotRegisterXiaoMiPushSdkState";
    public final static String HIIDO_HUAWEI_HMS_VERSION = "HuaweiHmsVersion";
    public final static String HIIDO_XIAOMI_TOKEN_RES_EVENT_ID = "XiaomiTokenResEventId";
    public final static String REGISTER_HUAWEI_PUSH_SDK_STATE = "registerHuaWeiPushSdkState";
    public final static String REGISTER_XIAOMI_PUSH_SDK_STATE = "registerXiaoMiPushSdkState";
    public final static String HIIDO_NOTIFICATION_PERMISSION = "NotificationPermission";

    /**
     * Written in Android system property form, where the ro. prefix marks a read-only property.
     */
    public final static String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    public final static String HIIDO_PUSH_MESSAGE_ARRIVED = "PushMessageArrived";           // 消息到达
    public final static String HIIDO_PUSH_NOTIFICATION_SHOWED = "PushNotificationShowed";   // 通知栏弹框的上报事件id
    public final static String HIIDO_PUSH_NOTIFICATION_CLICKED = "PushNotificationClicked"; // 点击通知的上报事件id
    public final static String HIIDO_PUSH_NOTIFICATION_ARRIVED = "PushNotificationArrived"; // 通知到达

    //YY push 的广播类型
    public static final String PUSH_BROADCAST_ON_APP_MSG_RECEIVED = "AppMsgReceived";
    public static final String PUSH_BROADCAST_ON_APP_MSG_RECEIVED_ALL = "AppMsgReceivedAll";
    public static final String PUSH_BROADCAST_NOTIFICATION_SHOWED = "NotificationShowed";
    public static final String PUSH_BROADCAST_NOTIFICATION_CLICKED = "NotificationClicked";
    public static final String PUSH_BROADCAST_TYPE = "PushBroadcastType";
    public static final String PUSH_BROADCAST_NOTIFICATION_ARRIVED = "NotificationArrived";

    public static final String PUSH_BROADCAST_ON_APP_OUTLINE_MSG_RECEIVED_ALL = "AppOutlineMsgReceivedAll";

    public final static String JIGUANG_PUSH_SWITCH = "JiGuangPushSwitch";

    //Statistics event
    public static final int MSG_STATE_APP_RECEIVED = 2;        //设备收到消息
    public static final int MSG_STATE_OPENED = 4;              //点击通知透传消息
}
