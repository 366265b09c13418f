/*
 * Opens the trim screen through VideoCropperAPI as a caller would, then builds VideoCropActivity
 * from the intent the caller started. openTrimScreen registers fake metadata for a 64x48, 2 s
 * video under its path and captures the screen's AsyncTask work in a list. Each test runs those
 * tasks and idles the main looper so the results reach the screen. The tests then check the
 * container size, the selected-length text, a range kept across a restart, and the result extras
 * set when trim is tapped.
 */
package com.template.util.videocropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.template.util.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void trimScreenOpensForResultAndClosesOnAMissingVideo() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCropperAPI.with(caller)
                .setInputVideoPath("/no/such/video.mp4")
                .setOutputVideoPath("/no/such/out.mp4")
                .setRequestCode(VideoCropperAPI.REQUEST_CODE)
                .open();
        // getNextStartedActivity returns the intent the caller started, which lets the test check
        // the target class and build the screen from it.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VideoCropActivity.class.getName(), started.getComponent().getClassName());

        VideoCropActivity screen = Robolectric.buildActivity(VideoCropActivity.class, started).setup().get();
        // With no file at the input path, the screen finishes during setup and shows a toast
        // naming the path.
        assertTrue(screen.isFinishing());
        assertEquals("Video not found: /no/such/video.mp4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trimScreenFitsTheVideoAndReturnsTheChosenRange() throws Exception {
        File video = new File(tmp.getRoot(), "clip.mp4");
        // An external encoder writes a real 2 s, 64x48 clip to the temp folder; exit status 0
        // means the file exists.
        assertEquals(0, new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "color=c=blue:s=64x48:d=2", "-pix_fmt", "yuv420p", video.getPath()).inheritIO().start().waitFor());
        List<Runnable> metadataTasks = new ArrayList<>();
        VideoCropActivity screen = openTrimScreen(video, metadataTasks).get();
        // The screen is already shown, so the metadata arrives late, as it can on a device.
        metadataTasks.forEach(Runnable::run);
        // Delivers the results the tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        View container = screen.findViewById(R.id.video_textureView_container);
        int width = ((View) container.getParent()).getWidth();
        assertTrue(width > 0);
        assertEquals(width, container.getLayoutParams().width);
        // The height keeps the video's 64:48 ratio at the parent's width; for example, a width of
        // 480 gives 480 * 48 / 64 = 360.
        assertEquals(width * 48 / 64, container.getLayoutParams().height);
        // 1s because the output duration was set to 1000 ms.
        assertEquals("Selected 1s", ((TextView) screen.findViewById(R.id.slider_time)).getText().toString());
        screen.findViewById(R.id.trim_tv).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The default range starts at 0 and spans the 1000 ms output length.
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("clip_start_time", -1));
        assertEquals(1000, shadowOf(screen).getResultIntent().getIntExtra("clip_end_time", -1));
    }

    @Test
    public void trimScreenKeepsTheChosenRangeWhenShownAgain() throws Exception {
        // An empty file is enough here: the retriever gives its metadata by path and never decodes
        // the file.
        File video = tmp.newFile("clip.mp4");
        List<Runnable> metadataTasks = new ArrayList<>();
        ActivityController<VideoCropActivity> controller = openTrimScreen(video, metadataTasks);
        // Runs only the first captured task; the restart below can queue more, which the forEach
        // runs afterwards.
        metadataTasks.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        VideoCropActivity screen = controller.get();

        // the range is dragged to the second half, then the user leaves the screen and comes back
        screen.onSeekBarValueChanged(0.5f, 1f, 2);
        controller.pause().stop().restart().start().resume();
        metadataTasks.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.trim_tv).performClick();
        assertEquals(1000, shadowOf(screen).getResultIntent().getIntExtra("clip_start_time", -1));
        assertEquals(2000, shadowOf(screen).getResultIntent().getIntExtra("clip_end_time", -1));
    }

    /** Opens the trim screen on a 64x48, 2 s video, as a caller does; the metadata task waits in metadataTasks. */
    private ActivityController<VideoCropActivity> openTrimScreen(File video, List<Runnable> metadataTasks) {
        // Robolectric's retriever has no decoder: it answers what the video is (64x48, 2 s), for
        // the stream descriptor the metadata task opens on the file (reset after each test).
        DataSource.setFileDescriptorTransform((fd, offset) -> video.getPath());
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, MediaMetadataRetriever.METADATA_KEY_DURATION,
                MediaMetadataRetriever.METADATA_KEY_BITRATE};
        // Paired by index with keys: width 64, height 48, rotation 0, duration 2000 ms, then
        // bitrate.
        String[] values = {"64", "48", "0", "2000", "30000"};
        for (int i = 0; i < keys.length; i++) {
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), keys[i], values[i]);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCropperAPI.with(caller)
                .setInputVideoPath(video.getPath())
                .setOutputVideoPath(new File(tmp.getRoot(), "out.mp4").getPath())
                .setOutputVideoDuration(1000)
                .setRequestCode(VideoCropperAPI.REQUEST_CODE)
                .open();
        // the metadata arrives once the screen is shown, as on a device (Robolectric resets the executor)
        ShadowPausedAsyncTask.overrideExecutor(metadataTasks::add);
        return Robolectric.buildActivity(VideoCropActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }
}
