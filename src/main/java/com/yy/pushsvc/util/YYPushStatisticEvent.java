/*
 * Lists the event name strings used by the push SDK's statistics reports, grouped by the comments
 * into notification show, click and receive events, app-to-server token events, receiver events
 * and a final ungrouped set. The first six fields have short values such as event, net and rom,
 * unlike the longer event names after them. No logic runs here; every field is a String
 * compile-time constant, so changing a value means recompiling every class that uses it.
 */
package com.yy.pushsvc.util;

/**
 * Push Sdk统计上报事件
 */
public class YYPushStatisticEvent {
    public final static String EVENT = "event";
    public final static String PUSH_ACT = "pushevent";
    public final static String NET = "net";
    public final static String ROM = "rom";
    public final static String BUSINESS_APP = "business_app";
    public final static String BUSINESS_APPVER = "business_appver";

    /**
     * 推送展示、点击、接收event
     */
    public final static String SHOW_XIAOMI_PUSH = "show_xiaomi_push";                      //展示mi push透传消息
    /**
     * In this group each value is its constant name in lower case, for example CLICK_XIAOMI_PUSH
     * is click_xiaomi_push.
     */
    public final static String CLICK_XIAOMI_PUSH = "click_xiaomi_push";                    //点击mi push
    public final static String RECEIVER_XIAOMI_PUSH = "receiver_xiaomi_push";              //收到mi push
    public final static String SHOW_HUAWEI_PUSH = "show_huawei_push";
    public final static String CLICK_HUAWEI_PUSH = "click_huawei_push";                    //点击华为推送
    public final static String RECEIVER_HUAWEI_PUSH = "receiver_huawei_push";              //收到华为推送
    public final static String SHOW_FCM_PUSH = "show_fcm_push";
    public final static String CLICK_FCM_PUSH = "click_fcm_push";                          //点击fcm透传推送
    public final static String RECEIVER_FCM_PUSH = "receiver_fcm_push";                    //收到fcm的推送
    public final static String SHOW_FCM_UNREAD_PUSH = "show_fcm_unread_push";              //展示fcm未读消息
    public final static String CLICK_FCM_UNREAD_PUSH = "click_fcm_unread_push";            //点击fcm未读消息
    public final static String RECEIVER_FCM_UNREAD_PUSH = "receiver_fcm_unread_push";      //收到fcm未读消息

    /**
     * App端和服务器交互event
     */
    public final static String REGISTER_FCM_TOKEN = "register_fcm_token";  //注册fcm token
    public final static String REGISTER_FCM_TOKEN_SUCCESS = "register_fcm_token_success";    //注册fcm token成功
    public final static String REGISTER_FCM_TOKEN_FAILURE = "register_fcm_token_failure";    //注册fcm token失败
    public final static String REPORT_FCM_TOKEN = "report_fcm_token";                        //上报fcm token
    public final static String REPORT_FCM_TOKEN_SUCCESS = "report_fcm_token_success";        //上报fcm token成功
    public final static String REPORT_FCM_TOKEN_FAILURE = "report_fcm_token_failure";        //上报fcm token失败

    /**
     * Each channel block repeats one pattern of six values, register and report, each in a plain
     * form and with _success and _failure suffixes, as the block above shows.
     */
    public final static String REGISTER_XIAOMI_TOKEN = "register_xiaomi_token";             //注册xiaomi token
    public final static String REGISTER_XIAOMI_TOKEN_SUCCESS = "register_xiaomi_token_success";    //注册xiaomi token成功
    public final static String REGISTER_XIAOMI_TOKEN_FAILURE = "register_xiaomi_token_failure";    //注册xiaomi token失败
    public final static String REPORT_XIAOMI_TOKEN = "report_xiaomi_token";                        //上报xiaomi token
    public final static String REPORT_XIAOMI_TOKEN_SUCCESS = "report_xiaomi_token_success";        //上报xiaomi token成功
    public final static String REPORT_XIAOMI_TOKEN_FAILURE = "report_xiaomi_token_failure";        //上报xiaomi token失败

    public final static String REGISTER_HUAWEI_TOKEN = "register_huawei_token";             //注册huawei token
    public final static String REGISTER_HUAWEI_TOKEN_SUCCESS = "register_huawei_token_success";    //注册huawei token成功
    public final static String REGISTER_HUAWEI_TOKEN_FAILURE = "register_huawei_token_failure";    //注册huawei token失败
    public final static String REPORT_HUAWEI_TOKEN = "report_huawei_token";                        //上报huawei token
    public final static String REPORT_HUAWEI_TOKEN_SUCCESS = "report_huawei_token_success";        //上报huawei token成功
    public final static String REPORT_HUAWEI_TOKEN_FAILURE = "report_huawei_token_failure";        //上报huawei token失败

    /**
     * Bind and unbind have only success and failure values, with no plain event.
     */
    public final static String REPORT_BIND_TOKEN_SUCCESS = "report_bind_token_success";        //token绑定成功
    public final static String REPORT_BIND_TOKEN_FAILURE = "report_bind_token_failure";        //token绑定失败
    public final static String REPORT_UNBIND_TOKEN_SUCCESS = "report_unbind_token_success";    //token解绑定成功
    public final static String REPORT_UNBIND_TOKEN_FAILURE = "report_unbind_token_failure";    //token解绑定失败

    /**
     * A single event with no success or failure pair, unlike the token events above.
     */
    public final static String REPORT_QUIC_GET_UNREAD_MSG = "report_quic_get_unread_msg";      //Quic获取未读消息

    /**
     * Receiver
     */
    public final static String REPORT_RECEIVER_PUSH_ALL = "receiver_all_push";       //收到push
    /**
     * As with REPORT_RECEIVER_PUSH_ALL, whose value is receiver_all_push, the words in this value
     * are in a different order from the constant name, so search by value when tracing.
     */
    public final static String REPORT_RECEIVER_OUTLINE_PUSH_ALL = "receiver_all_outline_push"; //收到离线push

    public final static String PUSH_INIT_EVENT = "push_init_event"; //初始化事件上报
    public final static String CONFIRM_ADD_STICKER_PACK = "confirm_add_sticker_pack";
    public final static String CANCEL_ADD_STICKER_PACK = "cancel_add_sticker_pack";
    public final static String REPORT_SEND_TEMPLATE_NOTIFICATION = "send_template_notification";
    public final static String SHOW_NOTIFICATION = "show_notification";
    public final static String REPORT_FOREGROUND = "report_foreground";
    public final static String BAK1 = "bak1";
    /**
     * This is the only value here in upper case and the only one equal to its constant name;
     * string matching is case-sensitive, so it must be reported exactly as written.
     */
    public final static String REPORT_PUSH_PULL_ALIVE = "REPORT_PUSH_PULL_ALIVE";

}
