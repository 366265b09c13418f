/*
 * A Robolectric test of UriSourceCompositor.exportAudio that runs the real ffmpeg and ffprobe
 * tools, so both must be on the PATH. clip makes a 1.5-second file with a test picture and a sine
 * tone. Each path is also registered with Robolectric's media extractor under its parsed Uri.
 * After export, ffprobe reads the duration of the output file. run starts a command, returns its
 * first output line, and fails the test on a non-zero exit.
 */
package com.zalsaza.svplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class UriSourceCompositorTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Two clips of 1.5 s give 3 s of audio: the first clip keeps its half second. */
    @Test
    public void exportAudioKeepsTheFractionOfEachClip() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String a = clip("a.mp4");
        String b = clip("b.mp4");
        for (String path : new String[]{a, b}) {
            // The extractor learns of a 64x64 AVC track 1.5 s long for each path, the same size
            // and length ffmpeg writes, with no sample bytes.
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 64);
            format.setLong(MediaFormat.KEY_DURATION, 1_500_000L);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, Uri.parse(path), null), format, new byte[0]);
        }
        // The compositor starts on clip a alone; refreshMediaExtractors then hands it the list a,
        // b.
        UriSourceCompositor source = new UriSourceCompositor(context, Uri.parse(a), 1);
        source.getVideoExtractor();
        source.getAudioExtractor();
        source.refreshMediaExtractors(new ArrayList<>(Arrays.asList(a, b)), null, false);

        String out = new File(dir.getRoot(), "out.wav").getPath();
        assertTrue(source.exportAudio(out));
        // 1.5 s + 1.5 s = 3.0 s, allowed to be off by 0.2 s. With csv=p=0, ffprobe prints the bare
        // number as the single line run returns.
        assertEquals(3.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", out)), 0.2);
    }

    private String clip(String name) throws Exception {
        String path = new File(dir.getRoot(), name).getPath();
        // -shortest ends the output at the shorter input; both last 1.5 s, so the clip is 1.5 s,
        // or 15 frames at rate 10.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1.5:size=64x64:rate=10",
                "-f", "lavfi", "-i", "sine=duration=1.5", "-shortest", path);
        return path;
    }

    private static String run(String... command) throws Exception {
        // Standard error is merged into the stream read below, so with -v error an error message
        // would be the line returned.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        // A non-zero exit from either tool fails the test here, before its output is used.
        assertEquals(0, process.waitFor());
        return output;
    }
}
