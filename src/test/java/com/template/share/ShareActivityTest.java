/*
 * Drives the result screen the way the edit flow does. The share service starts it from a plain
 * host activity, and the intent that host captured builds the ShareActivity. Each test installs
 * only the target app it needs in the shadow package manager, clicks one share button, and reads
 * the next started intent or the latest toast. The Instagram test waits on real background work,
 * so it needs a playable video file.
 */
package com.template.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.facebook.internal.FacebookInitProvider;
import com.template.share.service.IShareResultService;
import com.template.util.share.ShareIntent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tv.athena.core.axis.Axis;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** The app's FileProvider keeps its folders per process; each test has a data folder of its own. */
    @Before
    public void forgetTheFileRootsOfEarlierTests() throws Exception {
        // The field is private and static, so it is read by name through reflection, and get is
        // called with a null target.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void madeVideoGoesToTheInstalledAppOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only this package is installed, so the Messenger and Facebook buttons below meet a
        // device without their apps.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        File video = new File(app.getFilesDir(), "made.mp4");
        // An empty file is enough here, since these shares hand on the path without reading the
        // content.
        video.createNewFile();

        // as the edit screen opens the result
        Activity edit = Robolectric.buildActivity(Activity.class).setup().get();
        ShareIntent made = new ShareIntent.ShareIntentBuilder().setUrl(video.getPath()).setFrom("edit").build();
        Axis.Companion.getService(IShareResultService.class).startShareActivity(edit, made);
        // Building the screen from the intent the host recorded makes it get exactly the extras
        // that startShareActivity put together.
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.share_whatsapp).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The video must go out as an EXTRA_STREAM on an ACTION_SEND aimed at the one installed
        // package.
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.share_messenger).performClick();
        // With Messenger absent, no activity is started and a toast is the only result.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.str_messagener_is_not_installed), ShadowToast.getTextOfLatestToast());

        // Facebook: the SDK started by its init provider (Robolectric starts no provider; the SDK
        // stays started for the process, as on a device, since its own background work goes on)
        // makes the share dialog; with no Facebook app installed the screen says so
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        screen.findViewById(R.id.share_facebook).performClick();
        assertEquals(screen.getString(R.string.facebook_not_install), ShadowToast.getTextOfLatestToast());
    }

    /** Instagram gets the made video once the marked export (blur effect package, engine stand-in) has run. */
    @Test
    public void instagramGetsTheMarkedExport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        File video = new File(app.getFilesDir(), "made.mp4");
        // The export runs on real video data, so ffmpeg, which must be on the PATH, writes a
        // one-second 160x120 clip at 10 frames a second.
        new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10",
                "-pix_fmt", "yuv420p", video.getPath()).start().waitFor();

        Activity edit = Robolectric.buildActivity(Activity.class).setup().get();
        ShareIntent made = new ShareIntent.ShareIntentBuilder().setUrl(video.getPath()).setFrom("edit").build();
        Axis.Companion.getService(IShareResultService.class).startShareActivity(edit, made);
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.share_instagram).performClick();
        Intent sent = null;
        // This polls for up to 500 rounds of 20 ms, about 10 seconds. Each round sleeps to let
        // background work go on, then runs main-looper work, where the start of the share is
        // awaited. If nothing arrives, sent stays null and the assertion below fails with a
        // NullPointerException.
        for (int i = 0; i < 500 && sent == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            sent = shadowOf(screen).getNextStartedActivity();
        }

        assertEquals("com.instagram.android", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The export writes its copy beside the source under the name prefixed with ins_, and the
        // copy must not be empty.
        assertTrue(new File(app.getFilesDir(), "ins_made.mp4").length() > 0);
    }

    /** A screen recreated, as after a rotation, shows its result once. */
    @Test
    public void recreatedScreenShowsOneResult() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "made.mp4");
        video.createNewFile();
        Activity edit = Robolectric.buildActivity(Activity.class).setup().get();
        ShareIntent made = new ShareIntent.ShareIntentBuilder().setUrl(video.getPath()).setFrom("edit").build();
        Axis.Companion.getService(IShareResultService.class).startShareActivity(edit, made);
        ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, shadowOf(edit).getNextStartedActivity()).setup();

        // Recreating destroys the screen and builds it again from its saved state, as a rotation
        // does.
        screen.recreate();
        int results = 0;
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            // Only fragments with the ShareActivity tag count; there must be exactly one after
            // recreation.
            if ("ShareActivity".equals(fragment.getTag())) {
                results++;
            }
        }
        assertEquals(1, results);
    }
}
