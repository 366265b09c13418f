package com.template.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.athena.klog.api.KLog;

/**
 * Receives the "notification_cancelled" broadcast that a push notification sends when the user
 * swipes it away.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"notification_cancelled".equals(intent.getAction())) {
            return;
        }
        KLog.i("NotificationBroadcastReceiver", "notification cancelled, pushId = " + intent.getLongExtra("pushId", 0)
                + ", messageId = " + intent.getLongExtra("messageId", 0)
                + ", channel = " + intent.getStringExtra("pushChannelType"));
    }
}
