package com.pj.funny.video;

import android.app.ActivityManager;
import android.os.Process;
import java.util.List;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test harness: Robolectric's host has no process table (no /proc/&lt;pid&gt;/cmdline of an app
 * process), so before the Application is created (tests use {@code @LazyApplication(ON)}) this
 * lists the running process as the app's main process, as Android would.
 */
public final class MainProcess {
    private MainProcess() {}

    public static void declare() {
        List<ActivityManager.RunningAppProcessInfo> processes =
                ReflectionHelpers.getStaticField(ShadowActivityManager.class, "processes");
        processes.clear();
        processes.add(new ActivityManager.RunningAppProcessInfo("com.pj.funny.video", Process.myPid(), null));
    }
}
