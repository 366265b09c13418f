// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; a message that arrives (one, or the
// unread list) goes to its template first (TemplateManager), one the template takes over is reported as
// intercepted, and the others are handed to the app's callback.
package com.yy.pushsvc.receiver;

import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.IMsgArriveCallback;
import com.yy.pushsvc.template.ClickIntentUtil;
import com.yy.pushsvc.template.TemplateManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;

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

    /** A tapped notification: its payload goes to the app as a click. */
    public void dispatch(Intent intent) {
        IMsgArriveCallback cb = callback;
        if (cb == null || intent == null) return;
        String payload = intent.getStringExtra(ClickIntentUtil.RECEIVER_PAYLOAD);
        cb.onNotificationClicked(intent.getLongExtra(ClickIntentUtil.MSG_ID, 0L),
                payload == null ? new byte[0] : payload.getBytes(), intent.getStringExtra(ClickIntentUtil.CHANNEL_TYPE), context);
    }

    /** A message its template took over: reported to the app as intercepted. */
    public void onPushMsgIntercept(long msgId, byte[] payload, String channelType, int pushType, Context context) {
        IMsgArriveCallback cb = callback;
        if (cb != null) cb.onPushMsgIntercept(msgId, payload, channelType, pushType, context);
    }
}
