/*
 * Checks the standalone video preview screen. Each test starts the activity with a video path
 * extra, finds the preview fragment by its tag, and then reads its playing state or drives pause
 * and start while a listener records what it hears.
 */
package com.template.edit.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.template.edit.videoeditor.listener.PlaybackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs the activity lifecycle in the JVM, so setup() takes the screen through create,
 * start and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    /** The preview screen shows a video on its own, so it plays without waiting for a tap. */
    @Test
    public void standalonePreviewPlaysAtOnce() {
        // The VIDEO_URL extra gives the path of the video to preview. The file does not need to
        // exist for these checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra(VideoPreviewActivity.VIDEO_URL, "/sdcard/video.mp4");
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();

        // The activity adds the preview fragment under this tag, which is how the test gets hold
        // of it.
        VideoPreviewFragment preview = (VideoPreviewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("video_preview_fragment");
        assertTrue(preview.isPlaying());
    }

    /** A listener hears a pause when the preview pauses and a resume when it plays again. */
    @Test
    public void listenersHearPauseOnPauseAndResumeOnPlay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra(VideoPreviewActivity.VIDEO_URL, "/sdcard/video.mp4");
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        VideoPreviewFragment preview = (VideoPreviewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("video_preview_fragment");
        List<String> heard = new ArrayList<>();
        // Only the pause and resume callbacks record anything. The other callbacks stay empty so
        // that only those two events show up in the list.
        preview.addPreviewListener(new PlaybackListener() {
            public void onPlayStart() { }
            public void onPlayPause() { heard.add("pause"); }
            public void onPlayResume() { heard.add("resume"); }
            public void onPlayEnd() { }
            public void onPrepared() { }
            public void onProgress(long currentTimeMS, long durationMS) { }
        });

        // Pausing and then starting again must give the two events in that order, one each.
        preview.pause();
        preview.start();

        assertEquals("[pause, resume]", heard.toString());
    }
}
