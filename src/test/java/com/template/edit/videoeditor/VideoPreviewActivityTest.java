package com.template.edit.videoeditor;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    /** The preview screen shows a video on its own, so it plays without waiting for a tap. */
    @Test
    public void standalonePreviewPlaysAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra(VideoPreviewActivity.VIDEO_URL, "/sdcard/video.mp4");
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();

        VideoPreviewFragment preview = (VideoPreviewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("video_preview_fragment");
        assertTrue(preview.isPlaying());
    }
}
