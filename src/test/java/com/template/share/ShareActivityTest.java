package com.template.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.internal.FacebookInitProvider;
import com.template.share.service.IShareResultService;
import com.template.util.share.ShareIntent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tv.athena.core.axis.Axis;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void madeVideoGoesToTheInstalledAppOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        File video = new File(app.getFilesDir(), "made.mp4");
        video.createNewFile();

        // as the edit screen opens the result
        Activity edit = Robolectric.buildActivity(Activity.class).setup().get();
        ShareIntent made = new ShareIntent.ShareIntentBuilder().setUrl(video.getPath()).setFrom("edit").build();
        Axis.Companion.getService(IShareResultService.class).startShareActivity(edit, made);
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.share_whatsapp).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.share_messenger).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.str_messagener_is_not_installed), ShadowToast.getTextOfLatestToast());

        // Facebook: the SDK started by its init provider (Robolectric starts no provider; the SDK
        // stays started for the process, as on a device, since its own background work goes on)
        // makes the share dialog; with no Facebook app installed the screen says so
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        screen.findViewById(R.id.share_facebook).performClick();
        assertEquals(screen.getString(R.string.facebook_not_install), ShadowToast.getTextOfLatestToast());
    }
}
