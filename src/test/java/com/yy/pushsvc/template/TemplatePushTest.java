package com.yy.pushsvc.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pj.funny.video.MainProcess;
import com.pj.funny.video.StartRunner;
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
import org.robolectric.util.ReflectionHelpers;

import server.Server;

/** Messages arriving at the push SDK after the app's start: a template's one and a plain one. */
@RunWith(StartRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TemplatePushTest {

    private Server server;

    @After
    public void stop() throws Exception {
        Server.clearProxy();
        server.stop();
        PushManager.getInstance().getTokenMap().remove("yypush");
    }

    @Test
    public void templateMessageShowsItsTemplateAndAPlainOneReachesTheApp() throws Exception {
        server = Server.start(0);
        server.useAsProxy();
        MainProcess.declare();
        // the push SDK starts once a process: undo an earlier test's start in this sandbox
        ReflectionHelpers.setStaticField(YYPush.class, "mInit", false);
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && (YYPush.getInstace().getContext() != app || TemplateManager.getInstance().getEfoxAppid().isEmpty()); i++) {
            Thread.sleep(50);
        }

        String templated = "{\"yycustompushtype\":1001,\"pushId\":\"41\",\"yycustompushdata\":{\"title\":\"Cats dance\",\"desc\":\"Try it tonight\"}}";
        YYPushMsgDispacher.getInstance().onMessageArrived(41L, templated.getBytes(), "FCM", 0, new HashMap<String, String>());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 200 && notifications.getNotification(41) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Notification template = notifications.getNotification(41);
        assertNotNull(template);
        ViewGroup rows = (ViewGroup) template.contentView.apply(app, new FrameLayout(app));
        assertEquals("Cats dance", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Try it tonight", ((TextView) rows.getChildAt(1)).getText().toString());

        String plain = "{\"id\":42,\"title\":\"Plain\",\"desc\":\"no template\",\"action\":\"samplelite://jump?action=tab\"}";
        YYPushMsgDispacher.getInstance().onMessageArrived(42L, plain.getBytes(), "FCM", 0, new HashMap<String, String>());
        ShadowLooper.idleMainLooper();
        assertEquals(2, notifications.size());
        Intent click = shadowOf(notifications.getNotification(42).contentIntent).getSavedIntent();
        assertEquals(FcmNotificationClickActivity.class.getName(), click.getComponent().getClassName());
        assertEquals(42L, click.getLongExtra("pushId", 0));
    }
}
