/*
 * Starts the whole app through ApplicationStartTest and a local Server, then hands messages
 * straight to YYPushMsgDispacher as if they came over the "FCM" channel. A message with
 * yycustompushtype 1001 and a yycustompushdata object must show a template notification whose
 * custom view holds the title and description. Without that object, it falls back to a plain
 * notification. A plain message gets a notification whose tap target is
 * FcmNotificationClickActivity. Notifications are looked up through Robolectric's
 * ShadowNotificationManager, keyed by the message id cast to int.
 */
package com.yy.pushsvc.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pj.funny.video.ApplicationStartTest;
import com.pj.funny.video.StartRunner;
import com.template.common.MainActivity;
import com.template.push.FcmNotificationClickActivity;
import com.template.push.PushManager;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushMsgDispacher;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import server.Server;

/** Messages arriving at the push SDK after the app's start: a template's one and a plain one. */
@RunWith(StartRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TemplatePushTest {

    private Server server;

    /**
     * Clears the proxy, stops the server started by templateNotification, and removes the yypush
     * token so the next app start does not find it left over.
     */
    @After
    public void stop() throws Exception {
        Server.clearProxy();
        server.stop();
        PushManager.getInstance().getTokenMap().remove("yypush");
    }

    /** Starts the app with the replacement and hands it a template message; returns the notification shown. */
    private Notification templateNotification(long msgId, String payload) throws Exception {
        server = ApplicationStartTest.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // Polls every 50 ms, for up to about ten seconds, until the push SDK holds the application
        // context and the template manager has a non-empty efox app id; a message sent before then
        // could arrive before templates can be handled.
        for (int i = 0; i < 200 && (YYPush.getInstace().getContext() != app || TemplateManager.getInstance().getEfoxAppid().isEmpty()); i++) {
            Thread.sleep(50);
        }
        // The message id doubles as the notification id, so it must fit in an int.
        YYPushMsgDispacher.getInstance().onMessageArrived(msgId, payload.getBytes(), "FCM", 0, new HashMap<String, String>());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 200 && notifications.getNotification((int) msgId) == null; i++) {
            Thread.sleep(50);
            // Idling the main looper runs work that was posted there and may show the
            // notification.
            ShadowLooper.idleMainLooper();
        }
        // Returns null if no notification appeared within about ten seconds.
        return notifications.getNotification((int) msgId);
    }

    @Test
    public void templateMessageShowsItsTemplateAndAPlainOneReachesTheApp() throws Exception {
        String templated = "{\"yycustompushtype\":1001,\"pushId\":\"41\",\"yycustompushdata\":{\"title\":\"Cats dance\",\"desc\":\"Try it tonight\"}}";
        Notification template = templateNotification(41L, templated);
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(template);
        // Applying the RemoteViews into a FrameLayout inflates the template layout; its first two
        // children are expected to be the title and description TextViews.
        ViewGroup rows = (ViewGroup) template.contentView.apply(app, new FrameLayout(app));
        assertEquals("Cats dance", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Try it tonight", ((TextView) rows.getChildAt(1)).getText().toString());

        String plain = "{\"id\":42,\"title\":\"Plain\",\"desc\":\"no template\",\"action\":\"samplelite://jump?action=tab\"}";
        YYPushMsgDispacher.getInstance().onMessageArrived(42L, plain.getBytes(), "FCM", 0, new HashMap<String, String>());
        ShadowLooper.idleMainLooper();
        // There are two notifications: the template one with id 41 and the plain one with id 42.
        assertEquals(2, notifications.size());
        // getSavedIntent returns the Intent wrapped in the PendingIntent, so the click target and
        // extras can be checked without sending it.
        Intent click = shadowOf(notifications.getNotification(42).contentIntent).getSavedIntent();
        assertEquals(FcmNotificationClickActivity.class.getName(), click.getComponent().getClassName());
        assertEquals(42L, click.getLongExtra("pushId", 0));
    }

    @Test
    public void templateMessageWithoutItsDataShowsAPlainNotification() throws Exception {
        Notification shown = templateNotification(44L, "{\"yycustompushtype\":1001,\"pushId\":\"44\",\"title\":\"No data\"}");
        assertNotNull(shown);
        // The top-level title is shown because the message lacks yycustompushdata.
        assertEquals("No data", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void tappedTemplateNotificationOpensItsLink() throws Exception {
        String link = "samplelite://jump?action=tab&type=funny";
        Notification shown = templateNotification(43L, "{\"yycustompushtype\":1001,\"pushId\":\"43\","
                + "\"yycustompushdata\":{\"title\":\"Funny\",\"skiplinkmap\":{\"a\":\"" + link + "\"}}}");
        Application app = RuntimeEnvironment.getApplication();
        // Drains the activities already started during app start, so the next call sees only the
        // one started by the tap.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        // Sending the content intent is expected to cancel the notification as well.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(43));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(link, opened.getDataString());
        // Resolving through the package manager confirms that MainActivity handles the link's
        // scheme and host.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }
}
