/*
 * Asks the shared export service from Axis for watermarked copies and records the listener's
 * callbacks in lists. Each test adds a listener and removes it again in a finally block, because
 * the service object is the same for every test. The first test covers outputs handed back without
 * encoding. The second covers a file that cannot be decoded. The third covers a cancel during
 * encoding while memory mode is on.
 */
package com.template.share.service;

import static org.junit.Assert.assertEquals;

import com.zalsaza.api.common.AppFlavor;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import tv.athena.core.axis.Axis;

/**
 * The export service that the make and share screens ask for the watermarked copy: an output that
 * needs no encoding (a picture, or a copy already made) is handed back at once.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWatermarkServiceTest {

    /**
     * Writes four bytes of text, which is enough for a file to exist but is not decodable media.
     */
    private static File write(File file) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write("data");
        }
        return file;
    }

    @Test
    public void outputsThatNeedNoEncodingAreHandedBackAtOnce() throws Exception {
        IVideoWatermarkService service = Axis.Companion.getService(IVideoWatermarkService.class);
        List<File> exported = new ArrayList<>();
        IVideoWatermarkService.VideoWatermarkListener listener = new IVideoWatermarkService.VideoWatermarkListener() {
            public void onProgress(int progress) { }
            public void onSuccess(File f) { exported.add(f); }
            public void onError(Throwable t) { exported.add(null); }
        };
        service.addListener(listener);
        try {
            File dir = RuntimeEnvironment.getApplication().getFilesDir();
            File picture = write(new File(dir, "made.jpg"));
            // Initialising with a picture and a zero third argument makes both export calls answer
            // with the picture itself.
            service.init(picture, null, 0);
            service.exportMarkedVideo("b1");
            service.exportInsMarkedVideo("b1");
            // Runs work posted to the main looper, so any callback queued there arrives before the
            // list is checked.
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList(picture, picture), exported);

            exported.clear();
            service.init(write(new File(dir, "made.mp4")), null, 3000);
            // Writing to the path that the service names for its marked copy makes that copy
            // already exist, so the export hands it back instead of encoding.
            File marked = write(service.getMarkedVideoFile());
            service.exportMarkedVideo("b1");
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList(marked), exported);
        } finally {
            service.removeListener(listener);
        }
    }

    @Test
    public void aVideoThatCannotBeEncodedIsReportedAsAnError() throws Exception {
        IVideoWatermarkService service = Axis.Companion.getService(IVideoWatermarkService.class);
        List<Throwable> errors = new ArrayList<>();
        IVideoWatermarkService.VideoWatermarkListener listener = new IVideoWatermarkService.VideoWatermarkListener() {
            public void onProgress(int progress) { }
            public void onSuccess(File f) { }
            public void onError(Throwable t) { errors.add(t); }
        };
        service.addListener(listener);
        try {
            File dir = RuntimeEnvironment.getApplication().getFilesDir();
            service.init(write(new File(dir, "broken.mp4")), null, 3000);
            service.exportMarkedVideo("b1");
            // Waits up to 500 rounds of 20 ms, about 10 seconds, for the failure to reach the
            // listener; exactly one error is expected.
            for (int i = 0; i < 500 && errors.isEmpty(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, errors.size());
        } finally {
            service.removeListener(listener);
        }
    }

    /** A cancelled export gives back the memory mode that it turned off. */
    @Test
    public void cancelledExportRestoresTheMemoryMode() throws Exception {
        IVideoWatermarkService service = Axis.Companion.getService(IVideoWatermarkService.class);
        List<Integer> progress = new ArrayList<>();
        IVideoWatermarkService.VideoWatermarkListener listener = new IVideoWatermarkService.VideoWatermarkListener() {
            public void onProgress(int p) { progress.add(p); }
            public void onSuccess(File f) { }
            public void onError(Throwable t) { }
        };
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "made.mp4");
        // A real one-second clip gives the encoder enough work to report progress before it is
        // cancelled.
        new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10",
                "-pix_fmt", "yuv420p", video.getPath()).start().waitFor();
        service.addListener(listener);
        AppFlavor.enableMemoryMode();
        try {
            service.init(video, null, 1000);
            service.exportMarkedVideo("b1");
            // The first progress report shows that encoding has begun, so the cancel below comes
            // during the run.
            for (int i = 0; i < 500 && progress.isEmpty(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            service.cancel();
            // This is read straight after cancel returns, with no looper run in between.
            assertEquals(1, AppFlavor.getMemoryMode());
        } finally {
            service.removeListener(listener);
            // Memory mode is turned off in the finally block, whatever the outcome, so the setting
            // does not carry over to other tests.
            AppFlavor.disableMemoryMode();
        }
    }
}
