/*
 * Posts one notification either once all its images have loaded or after a delay. Each finished
 * image calls addComplate, and when the counter reaches maxImgCount the stored notification is
 * shown at once. showNotificationDelay can instead queue a delayed post on the main looper,
 * tracked in a map keyed by notification id. An immediate show removes that entry, so a later
 * delayed runnable finds nothing and does not post again.
 */
package com.yy.pushsvc.template;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yy.pushsvc.util.NotificationUtil;
import com.yy.pushsvc.util.PushLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationHandler {
    /**
     * Atomic so increments from concurrent addComplate calls are not lost.
     */
    AtomicInteger complateCount = new AtomicInteger();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConcurrentHashMap<Integer, Notification> delayNotificationMap = new ConcurrentHashMap<Integer, Notification>();
    int notificationId;
    int maxImgCount ;
    Notification notification;
    Context context;

    public NotificationHandler(Context context,int maxImgCount,int notificationId,Notification notification) {
        this.notificationId = notificationId;
        this.maxImgCount = maxImgCount;
        this.notification = notification;
        this.context = context;
    }

    public void addComplate() {
        int count = complateCount.incrementAndGet();
        PushLog.inst().log("NotificationHandler//addComplate(),count="+count+",maxImgCount="+maxImgCount);
        // Equality means only the call that reaches the count shows the notification; later calls
        // do nothing. For example, with maxImgCount 3 the third call shows it. With maxImgCount 0
        // or below, nothing is ever shown from here.
        if (count == maxImgCount) {
            showNotificationDelay(notificationId, notification, 0,true);
        }
    }

    public void showNotificationDelay(final int notificationId, final Notification notification, long delay, boolean isImmediate) {
        PushLog.inst().log("NotificationHandler//showNotificationDelay//notificationId="+notificationId+",delayMillis="+delay+",showCurrent = "+isImmediate);
        if (isImmediate) {
            // Canceling first and dropping any pending delayed entry ensures the id is shown once,
            // with this notification.
            NotificationUtil.cancleNotification(context, notificationId);
            delayNotificationMap.remove(notificationId);
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.notify(notificationId, notification);
        } else {
            PushLog.inst().log("NotificationHandler//containsKey="+delayNotificationMap.containsKey(notificationId));
            // While a delayed post for this id is pending, further delayed requests are ignored,
            // and the first notification and delay stand.
            if (!delayNotificationMap.containsKey(notificationId)) {
                delayNotificationMap.put(notificationId, notification);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // remove returns null if an immediate show already took the entry, which
                        // prevents a second post.
                        Notification notification = delayNotificationMap.remove(notificationId);
                        if (notification != null) {
                            PushLog.inst().log("showNotificationDelay//run()=show,notificationId = " + notificationId);
                            NotificationUtil.cancleNotification(context, notificationId);
                            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            mgr.notify(notificationId, notification);
                        }
                    }
                }, delay);
            }
        }
    }
}
