/*
 * Receives the push service SDK's callbacks and keeps the latest token and channel type. It
 * forwards message arrivals and notification clicks to PushManager and reports each of them as a
 * statistics event carrying the push id, service type, channel, token and style. Bind, unbind,
 * arrival and delete-tag callbacks only log, and the intercept, unread and set-tag callbacks do
 * nothing.
 */
package com.template.push;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.pushsvc.IMsgArriveCallback;

import java.util.Map;

import org.json.JSONArray;

/**
 * @Description: 消息回调类
 */
public class PushReceiver implements IMsgArriveCallback {

    private static PushReceiver sInstance;
    private String mToken;
    private String mType;

    /**
     * Created lazily on the first call, without locking.
     */
    public static PushReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new PushReceiver();
        }
        return sInstance;
    }

    /**
     * The token last received for the channel type (compared ignoring case), or null.
     */
    String getReceivedToken(String channelType) {
        // For example, a stored type "FCM" queried with "fcm" returns the token, while any other
        // type returns null.
        return mType != null && mType.equalsIgnoreCase(channelType) ? mToken : null;
    }

    @Override
    public void onTokenReceived(String s, byte[] bytes, boolean b, Context context) {
        Log.i("PUSH_Receiver", "onTokenReceived : " + (bytes == null ? "no token" : new String(bytes)) + " Type: "+ s);
        mType = s;
        mToken = bytes == null ? "no token" : new String(bytes);
    }

    @Override
    public void onPushMessageReceived(long pushId, byte[] bytes, String channel, Context context, Map<String, String> map) {
        Log.e("PUSH_Receiver", "onPushMessageReceived : " + "msgid=" + pushId);
        // Only the "fcm" and "yypush" channels, in any case, are forwarded and reported; other
        // channels are only logged.
        if (channel.toLowerCase().equals("fcm") || channel.toLowerCase().equals("yypush")) {
            String extras = new String(bytes);
            // Forwarding happens before parsing, so a payload that fails to parse still reaches
            // PushManager.
            PushManager.getInstance().onPushMessageReceived(channel, pushId, extras, 0, map);
            try {
                // Any exception from parsing or building the report is caught below, so a bad
                // payload only skips the statistics event.
                PushMessage pushMsg = PushUtils.parseMessage(pushId, extras);
                Property pt = new Property();
                pt.putString("key1", String.valueOf(pushMsg.pushId));
                pt.putString("key2", pushMsg.serviceType);
                pt.putString("key3", channel);
                pt.putString("key4", mToken);
                pt.putString("key5", String.valueOf(pushMsg.pushStyle));
                pt.putString("key6", "1");
                pt.putString("key7","FUNNYVIDEO");
                HiidoSDK.instance().reportTimesEvent(0, "11101", "0006", pt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解绑回调
     */
    @Override
    public void onAppUnbindRes(int responseCode, String s, Context context) {
        Log.i("PUSH_Receiver", "onAppUnbindRes resCode:" + responseCode + ", account:" + s);
    }

    @Override
    public void onAppBindRes(int responseCode, String s, Context context) {
        Log.i("PUSH_Receiver", "onAppBindRes resCode:" + responseCode + ", account:" + s);
    }

    /**
     * 消息送达回调
     */
    @Override
    public void onNotificationArrived(long msgId, byte[] bytes, String s, Context context) {
        Log.e("PUSH_Receiver", ".onNotificationArrived msgID=" + msgId
                + ", payload=" + (bytes == null ? "null" : new String(bytes))
                + ", channelType:" + s);
    }

    /**
     * 通知点击回调
     */
    @Override
    public void onNotificationClicked(long pushId, byte[] bytes, String channel, Context context) {
        Log.e("PUSH_Receiver", ".onNotificationClicked msgID=" + pushId
                + ", payload=" + (bytes == null ? "null" : new String(bytes))
                + ", channelType:" + channel);
        // The click path has no channel filter, and null bytes make new String throw inside the
        // try, so neither forwarding nor reporting happens.
        try {
            String extras = new String(bytes);
            PushManager.getInstance().onNotificationClicked(channel, pushId, extras);
            PushMessage pushMsg = PushUtils.parseMessage(pushId, extras);
            Property pt = new Property();
            pt.putString("key1", String.valueOf(pushMsg.pushId));
            pt.putString("key2", pushMsg.serviceType);
            pt.putString("key3", channel);
            pt.putString("key4", mToken);
            pt.putString("key5", String.valueOf(pushMsg.pushStyle));
            pt.putString("key6", "FUNNYVIDEO");
            HiidoSDK.instance().reportTimesEvent(0, "11101", "0002", pt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Intercepted messages are ignored.
     */
    @Override
    public void onPushMsgIntercept(long msgId, byte[] bytes, String s, int i, Context context) {

    }

    /**
     * 拉取未读消息回执，不用处理
     */
    @Override
    public void onPushUnreadMsgReceived(Context context, String s, JSONArray jsonArray) {

    }

    /**
     * The set-tag result is ignored, while the delete-tag result below is logged.
     */
    @Override
    public void onSetTagRes(int i, Context context) {

    }

    @Override
    public void onDelTagRes(int responseCode, Context context) {
        Log.i("PUSH_Receiver", "onDelTagRes resCode:" + responseCode);
    }
}
