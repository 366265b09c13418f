// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; a message that arrives (one, or the
// unread list) goes to its template first (TemplateManager), one the template takes over is reported as
// intercepted, and the others are handed to the app's callback. A tapped notification's click goes to the
// app's callback and then opens what it names: its skip link (as a web page opens a link), else its jumpPath
// class, else the app's start screen.
package com.yy.pushsvc.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.yy.pushsvc.IMsgArriveCallback;
import com.yy.pushsvc.template.ClickIntentUtil;
import com.yy.pushsvc.template.TemplateManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YYPushMsgDispacher {
    private static final YYPushMsgDispacher INSTANCE = new YYPushMsgDispacher();
    private volatile IMsgArriveCallback callback;
    private volatile Context context;

    public static YYPushMsgDispacher getInstance() { return INSTANCE; }

    public void init(Context context, IMsgArriveCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** An arriving message: shown in its template when it names one, else handed to the app. */
    public void onMessageArrived(long msgId, byte[] payload, String channelType, int pushType, Map<String, String> data) {
        IMsgArriveCallback cb = callback;
        if (cb == null || payload == null) return;
        String payloadStr = new String(payload, StandardCharsets.UTF_8);
        if (TemplateManager.getInstance().templateNotificationIntercept(context, channelType, payloadStr, msgId, pushType)) {
            onPushMsgIntercept(msgId, payload, channelType, pushType, context);
        } else {
            cb.onPushMessageReceived(msgId, payload, channelType, context, data);
        }
    }

    /** The unread list ({msgid, payload} each): the templates take theirs, the app gets the rest. */
    public void onUnreadMessagesArrived(JSONArray messages, String channelType, int pushType) {
        IMsgArriveCallback cb = callback;
        if (cb == null || messages == null) return;
        JSONArray rest = TemplateManager.getInstance().handleUnreadTemplateNotification(context, messages, channelType, this, pushType);
        cb.onPushUnreadMsgReceived(context, channelType, rest);
    }

    /** A tapped notification: its payload goes to the app as a click, then what it names is opened. */
    public void dispatch(Intent intent) {
        IMsgArriveCallback cb = callback;
        if (cb == null || intent == null) return;
        String payload = intent.getStringExtra(ClickIntentUtil.RECEIVER_PAYLOAD);
        cb.onNotificationClicked(intent.getLongExtra(ClickIntentUtil.MSG_ID, 0L),
                payload == null ? new byte[0] : payload.getBytes(), intent.getStringExtra(ClickIntentUtil.CHANNEL_TYPE), context);
        open(payload, intent.getStringExtra(ClickIntentUtil.YYPUSH_JUMPPATH));
    }

    /** The skip link (one of the app's own is taken by MainActivity's deep-link filter), else the class, else the start screen. */
    private void open(String payload, String jumpPath) {
        Context ctx = context;
        if (ctx == null) return;
        String link = null;
        try {
            link = new JSONObject(payload).optString(ClickIntentUtil.YYPUSH_SKIPLINK);
        } catch (Exception e) {
            // no payload: nothing names a link
        }
        Intent open = null;
        if (!TextUtils.isEmpty(link)) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        if ((open == null || open.resolveActivity(ctx.getPackageManager()) == null) && !TextUtils.isEmpty(jumpPath)) {
            open = new Intent().setClassName(ctx, jumpPath);
        }
        if (open == null || open.resolveActivity(ctx.getPackageManager()) == null) {
            open = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        }
        if (open == null) return;
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.i("YYPushMsgDispacher", "notification click opens " + open);
        ctx.startActivity(open);
    }

    /** A message its template took over: reported to the app as intercepted. */
    public void onPushMsgIntercept(long msgId, byte[] payload, String channelType, int pushType, Context context) {
        IMsgArriveCallback cb = callback;
        if (cb != null) cb.onPushMsgIntercept(msgId, payload, channelType, pushType, context);
    }
}
