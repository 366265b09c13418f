package com.pj.funny.video;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.template.push.PushManager;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import tv.athena.config.manager.AppConfig;

/**
 * Starts the program under Robolectric: `mvn -B test -Dtest=StartProgram`. Starts the replacement
 * of the app's servers (stubs/server, data from -Dserver.data or stubs/server/data) as the JVM's
 * proxy, creates the Application that the manifest names and, as Android does, the manifest's
 * content providers before its onCreate (StartRunner), launches the main screen (the manifest's
 * launcher), saves a picture of it to target/main-screen.png and prints what the screen shows and
 * the push token the start reached.
 */
@RunWith(StartRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void run() throws Exception {
        server.Server.start(0).useAsProxy();
        MainProcess.declare();
        // a device's clock counts from its boot, long before the app starts (Robolectric's from ~0)
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String main = launch.getComponent().getClassName();
        System.out.println("Main screen: " + main);
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(main), launch).setup().get();
        // the home list arrives from the replacement on background threads, and the card pictures
        // once a drawing gives their views a size
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = draw(root);
        for (int i = 0, shown = 0; i < 300 && shown < 40; i++) {
            Thread.sleep(50);
            // time passes as it would on a device, and its alarm service sends the alarms that are due
            // (Robolectric's own schedule takes an RTC time for a time since boot)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                    alarms.fireAlarm(alarm);
                }
            }
            bitmap = draw(root);
            if (activity.findViewById(R.id.material_card_cell) != null) {
                shown++;
            }
        }
        File out = new File("target/main-screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
        System.out.println("Remote config: refresh_interval_time="
                + AppConfig.INSTANCE.getString("refresh_interval_time", "(not read)"));
        System.out.println("Push tokens: " + PushManager.getInstance().getTokenMap());
        System.out.println("The screen shows:");
        print(root, "  ");
    }

    private static Bitmap draw(View root) {
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // a view id with no resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
