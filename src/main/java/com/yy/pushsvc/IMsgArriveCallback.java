package com.yy.pushsvc;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;

/**
 * Callbacks from the push service to the app, each given the Context it was called with.
 * BaseMsgArriveCallback gives logging defaults, and its onPushUnreadMsgReceived expects each array
 * entry to be an object with msgid, payload and pushid, forwarding it to onPushMessageReceived.
 */
public interface IMsgArriveCallback {

    /**
     * 获取token的回调
     *
     * @param con    回调时候的上下文
     */
    public void onTokenReceived(String type, byte[] token, boolean needup,
                                Context con);

    /**
     * bind res
     */
    public void onAppBindRes(int code, String pushid, Context con);

    /**
     * unbind res
     */
    public void onAppUnbindRes(int code, String pushid, Context con);


    /**
     * 设置tag res
     *
     * @param con  上下文
     */
    public void onSetTagRes(int code, Context con);

    /**
     * 删除tag res
     *
     * @param con  上下文
     */
    public void onDelTagRes(int code, Context con);

    /**
     * push消息拦截
     *
     * @param data      消息体
     */
    public void onPushMsgIntercept(long timestamp, byte[] data, String from,
                                   int msgType, Context con);

    /**
     * push消息到达
     *
     * @param data      消息体
     */
    public void onNotificationArrived(long timestamp, byte[] data, String from,
                                      Context con);

    /**
     * 多条数据的push消息回调
     *
     * @param msg  多条消息
     */
    void onPushUnreadMsgReceived(Context con, String from, JSONArray msg);

    /**
     * push消息到达，app处理
     *
     * @param data      消息体
     */
    public void onPushMessageReceived(long timestamp, byte[] data, String from,
                                      Context con, Map<String, String> dataMap);

    /**
     * 用户点击了push消息的回调
     *
     * @param data      消息体
     */
    public void onNotificationClicked(long timestamp, byte[] data, String from,
                                      Context con);
}
