package com.template.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.template.common.process.PushProcessInit;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void arrivedMessageIsShownAndItsTapOpensTheAction() {
        Application app = RuntimeEnvironment.getApplication();
        // as the push process starts
        new PushProcessInit().init(app, app.getPackageName() + ":pushservice");
        String payload = "{\"id\":9,\"title\":\"New\",\"desc\":\"look\",\"action\":\"samplelite://jump?action=tab\"}";
        PushReceiver.getInstance().onPushMessageReceived(5L, payload.getBytes(), "FCM", app, new HashMap<String, String>());
        // another channel is only logged
        PushReceiver.getInstance().onPushMessageReceived(6L, payload.getBytes(), "other", app, new HashMap<String, String>());

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FcmNotificationClickActivity.class.getName(), click.getComponent().getClassName());
        assertEquals("samplelite://jump?action=tab", click.getStringExtra("action"));
        assertEquals(9L, click.getLongExtra("pushId", 0));

        // the tap opens the main screen on the action and clears the notification
        Robolectric.buildActivity(FcmNotificationClickActivity.class, click).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("com.template.common.MainActivity", main.getComponent().getClassName());
        assertEquals("samplelite://jump?action=tab", main.getStringExtra("action"));
        assertEquals(9L, main.getLongExtra("pushId", 0));
        assertEquals(0, notifications.size());
    }
}
