// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; messages that arrive are handed to the app's callback.
package com.yy.pushsvc.receiver;

import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.IMsgArriveCallback;
import com.yy.pushsvc.template.ClickIntentUtil;

public class YYPushMsgDispacher {
    private static final YYPushMsgDispacher INSTANCE = new YYPushMsgDispacher();
    private volatile IMsgArriveCallback callback;
    private volatile Context context;

    public static YYPushMsgDispacher getInstance() { return INSTANCE; }

    public void init(Context context, IMsgArriveCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** A tapped notification: its payload goes to the app as a click. */
    public void dispatch(Intent intent) {
        IMsgArriveCallback cb = callback;
        if (cb == null || intent == null) return;
        String payload = intent.getStringExtra(ClickIntentUtil.RECEIVER_PAYLOAD);
        cb.onNotificationClicked(intent.getLongExtra(ClickIntentUtil.MSG_ID, 0L),
                payload == null ? new byte[0] : payload.getBytes(), intent.getStringExtra(ClickIntentUtil.CHANNEL_TYPE), context);
    }

    /** A message the template did not show: the app decides what to do with it. */
    public void onPushMsgIntercept(long msgId, byte[] payload, String channelType, int pushType, Context context) {
        IMsgArriveCallback cb = callback;
        if (cb != null) cb.onPushMsgIntercept(msgId, payload, channelType, pushType, context);
    }
}
