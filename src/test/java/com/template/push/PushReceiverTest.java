/*
 * Tests the push path in the push process. An FCM message becomes one notification whose tap opens
 * the main screen with the message's action. A fresh push SDK start yields a token that the debug
 * panel lists. Both tests start the push process through PushProcessInit with the :pushservice
 * process name. The second test changes SDK singletons by reflection and restores in finally what
 * later tests rely on.
 */
package com.template.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.template.common.R;
import com.template.common.process.PushProcessInit;
import com.template.common.setting.DebugActivity;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.util.PushThreadPool;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void arrivedMessageIsShownAndItsTapOpensTheAction() {
        Application app = RuntimeEnvironment.getApplication();
        // as the push process starts
        new PushProcessInit().init(app, app.getPackageName() + ":pushservice");
        // The notification's pushId comes from this id, 9, not from the message id passed in the
        // call.
        String payload = "{\"id\":9,\"title\":\"New\",\"desc\":\"look\",\"action\":\"samplelite://jump?action=tab\"}";
        PushReceiver.getInstance().onPushMessageReceived(5L, payload.getBytes(), "FCM", app, new HashMap<String, String>());
        // another channel is only logged
        PushReceiver.getInstance().onPushMessageReceived(6L, payload.getBytes(), "other", app, new HashMap<String, String>());

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Only the FCM message made a notification: one, not two.
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        // The notification's PendingIntent holds the intent that its tap would send.
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FcmNotificationClickActivity.class.getName(), click.getComponent().getClassName());
        assertEquals("samplelite://jump?action=tab", click.getStringExtra("action"));
        // 9, from the payload's id; the call's message id was 5.
        assertEquals(9L, click.getLongExtra("pushId", 0));

        // the tap opens the main screen on the action and clears the notification
        Robolectric.buildActivity(FcmNotificationClickActivity.class, click).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("com.template.common.MainActivity", main.getComponent().getClassName());
        assertEquals("samplelite://jump?action=tab", main.getStringExtra("action"));
        assertEquals(9L, main.getLongExtra("pushId", 0));
        // The notification is gone once the tap is handled.
        assertEquals(0, notifications.size());
    }

    @Test
    public void pushInitReachesItsTokenOnTheDebugPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as Android starts the app's providers before the app (Robolectric starts none): FirebaseApp
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.pj.funny.video.firebaseinitprovider");
        // the push SDK starts once a process: undo an earlier test's start, and put it back after
        boolean started = ReflectionHelpers.getField(YYPush.getInstace(), "mInit");
        ReflectionHelpers.setField(YYPush.getInstace(), "mInit", false);
        // with a thread pool of its own: each start's log writer keeps one of the pool's threads
        ReflectionHelpers.setStaticField(PushThreadPool.class, "sPushThreadPool", null);
        try {
            new PushProcessInit().init(app, app.getPackageName() + ":pushservice");
            // Up to 10 s of real time. The token arrives on other threads, so the main looper is
            // not run here.
            long deadline = System.currentTimeMillis() + 10000;
            while (PushManager.getInstance().getTokenMap().get("yypush") == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            String token = PushManager.getInstance().getTokenMap().get("yypush");
            // The failure message shows the token, or null.
            assertTrue(String.valueOf(token), token != null && token.startsWith("yypush:"));

            DebugActivity panel = Robolectric.buildActivity(DebugActivity.class).setup().get();
            RecyclerView tokens = panel.findViewById(R.id.token_reyclerview);
            // Laid out at 480 by 400 so the RecyclerView makes its row views.
            tokens.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            tokens.layout(0, 0, 480, 400);
            java.util.List<String> rows = new java.util.ArrayList<>();
            for (int i = 0; i < tokens.getChildCount(); i++) {
                rows.add(((TextView) tokens.getChildAt(i)).getText().toString());
            }
            // A row reads the channel, a colon and a space, then the token, which itself starts
            // with yypush:, so the row begins "yypush: yypush:".
            assertTrue(rows.toString(), rows.contains("yypush: " + token));
        } finally {
            // Restores the flag and removes this test's token, so the next test finds them as this
            // one did.
            ReflectionHelpers.setField(YYPush.getInstace(), "mInit", started);
            PushManager.getInstance().getTokenMap().remove("yypush");
        }
    }
}
