/*
 * Follows a result that the server made from opening to download. The result screen, opened
 * through the share service with the server as source, hides the save-to-gallery control. Its
 * download button then queues exactly one DownloadManager request, read back through Robolectric's
 * shadow.
 */
package com.template.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.template.share.service.IShareResultService;
import com.template.util.share.ShareIntent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import tv.athena.core.axis.Axis;

/** Saving a result that the server made: the result screen's download puts it into the gallery (DCIM). */
@RunWith(RobolectricTestRunner.class)
public class SharePostResultFragmentTest {

    @Test
    public void downloadOfAServerResultGoesToDcim() {
        String url = "https://cdn.example/made/result.mp4";
        // as the server-made flow opens the result
        Activity edit = Robolectric.buildActivity(Activity.class).setup().get();
        ShareIntent made = new ShareIntent.ShareIntentBuilder().setUrl(url).setFrom("server").build();
        Axis.Companion.getService(IShareResultService.class).startShareActivity(edit, made);
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // For a server-made result there is no local file to save, and the test expects this
        // control to be gone.
        assertEquals(View.GONE, screen.findViewById(R.id.save_gallery).getVisibility());

        screen.findViewById(R.id.share_download).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // A single click must queue exactly one request, no more.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse(url), request.getUri());
        // The target is the public DCIM folder, and the file name is taken from the last segment
        // of the URL.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "result.mp4")),
                request.getDestination());
    }
}
