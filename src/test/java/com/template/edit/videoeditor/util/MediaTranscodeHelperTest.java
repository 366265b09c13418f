package com.template.edit.videoeditor.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaTranscodeHelperTest {

    /** A transcode the engine cannot do falls back to ffmpeg and reports that too failing. */
    @Test
    public void failedTranscodeAndRetryReportFalse() {
        Boolean result = MediaTranscodeHelper.Builder.newBuilder()
                .setPaths("/missing/in.mp4", "/missing/out.mp4")
                .setReencode(true)
                .targetSize(new ExportConfig(720, 1280))
                .build()
                .transcodeAsync()
                .blockingFirst();
        assertFalse(result);
    }
}
