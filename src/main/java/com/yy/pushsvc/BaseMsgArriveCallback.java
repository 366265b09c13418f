/*
 * Supplies a default implementation of every push callback, so subclasses override only the events
 * they care about. Most methods just write the event to PushLog. onPushUnreadMsgReceived is the
 * only one that routes data onward: it splits a batch into single messages and hands each one to
 * onPushMessageReceived. A subclass that overrides only onPushMessageReceived therefore also
 * receives batched unread messages. startClickActivity is a helper for opening a chosen activity
 * when a notification is tapped.
 */
package com.yy.pushsvc;

import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.util.PushLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseMsgArriveCallback implements IMsgArriveCallback {

    private static final String TAG = "BaseMsgArriveCallback";

    @Override
    public void onTokenReceived(String type, byte[] token, boolean success,
                                Context context) {
        // The token bytes are decoded with the platform default charset for logging only; the
        // success flag is not logged.
        PushLog.inst().log(
                TAG + ",onTokenReceived,type=" + type + ",token="
                        + new String(token));
    }

    @Override
    public void onAppBindRes(int code, String account, Context context) {
        PushLog.inst().log(TAG + ",onAppBindRes,account=" + account);
    }

    @Override
    public void onAppUnbindRes(int code, String account, Context context) {
        PushLog.inst().log(TAG + ",onAppUnbindRes,account=" + account);
    }

    @Override
    public void onSetTagRes(int code, Context context) {
        PushLog.inst().log(TAG + ",onSetTagRes,resCode=" + code);
    }

    @Override
    public void onDelTagRes(int code, Context context) {
        PushLog.inst().log(TAG + ",onDelTagRes,resCode=" + code);
    }

    @Override
    public void onPushMsgIntercept(long msgId, byte[] msgBody, String props,
                                   int msgType, Context context) {
        // Only the body is logged; the message id, props and type are ignored here.
        PushLog.inst().log(
                TAG + ",onPushMsgIntercept,msgBody=" + new String(msgBody));
    }

    @Override
    public void onNotificationArrived(long timestamp, byte[] payload,
                                      String msgId, Context context) {
        PushLog.inst().log(
                TAG + ",onNotificationArrived,payload=" + new String(payload));
    }

    @Override
    public void onPushUnreadMsgReceived(Context context, String msgId,
                                        JSONArray msg) {
        PushLog.inst().log(
                TAG + ",onPushUnreadMsgReceived,payload=" + msg.toString());
        // Each element is handled in its own try block, so one bad element is skipped and does not
        // stop the loop. For example, with three elements where the second lacks "payload", the
        // first and third are still forwarded.
        for (int i = 0; i < msg.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) msg.get(i);
                // The element's "msgid" field becomes the timestamp argument, while the
                // batch-level msgId is passed as the "from" argument below.
                long pushTime = jsonObject.getLong("msgid");
                String payload = jsonObject.getString("payload");
                long pushId = jsonObject.getLong("pushid");
                // No data map is available for batched messages, so null is passed; overrides of
                // onPushMessageReceived must accept a null map.
                onPushMessageReceived(pushTime, payload.getBytes(), msgId, context, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPushMessageReceived(long timestamp, byte[] payload,
                                      String from, Context context, Map<String, String> dataHashMap) {
        PushLog.inst().log(
                TAG + ",onPushMessageReceived,msgBody=" + new String(payload));
    }

    @Override
    public void onNotificationClicked(long timestamp, byte[] payload,
                                      String from, Context context) {
        PushLog.inst().log(
                TAG + ",onNotificationClicked,payload=" + new String(payload));
    }

    public void startClickActivity(long timestamp, byte[] payload,
                                   Context context, Class clickclass) {
        // The target activity receives the payload decoded as a String under "payload", and the
        // timestamp as a decimal string under "msgid" (42 becomes "42").
        Intent intent = new Intent(context, clickclass);
        intent.putExtra("payload", new String(payload));
        intent.putExtra("msgid", timestamp + "");

        // SINGLE_TOP together with CLEAR_TOP reuses an existing instance of the target activity
        // and removes any activities stacked above it, instead of opening a duplicate.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // NEW_TASK is required because the given context may not be an Activity, and Android
        // rejects startActivity from a non-Activity context without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
