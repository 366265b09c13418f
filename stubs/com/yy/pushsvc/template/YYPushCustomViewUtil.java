// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; custom notification views are not built, so the default notification is used.
package com.yy.pushsvc.template;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.yy.pushsvc.IImgFailCallback;

import org.json.JSONObject;

public class YYPushCustomViewUtil {
    public void init(String pushId, String channelType, IImgFailCallback callback) {}

    public RemoteViews parsePushCustomContent(Context context, JSONObject payload, String viewStr, JSONObject data,
            boolean isLarge, int notificationId, long msgId, int pushType) {
        return null;
    }

    /** No pictures to fetch, so the notification is shown as built. */
    public void handlePushImages(Context context, Notification notification, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(notificationId, notification);
    }
}
