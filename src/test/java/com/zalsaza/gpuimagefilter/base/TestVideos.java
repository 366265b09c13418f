package com.zalsaza.gpuimagefilter.base;

import android.media.MediaFormat;

import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** Video clips and decoder counts for the filter tests that open videos. */
public final class TestVideos {

    private TestVideos() {
    }

    /** A one-second 320x240 clip in the folder, known to Robolectric's media extractor. */
    public static String oneSecondClip(TemporaryFolder folder, String name) throws IOException {
        String path = folder.newFile(name).getPath();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 1000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[64]);
        return path;
    }

    /** Each open video decoder runs one frame thread. */
    public static int openDecoders() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && "FrameAvailableThread".equals(thread.getName())) {
                count++;
            }
        }
        return count;
    }
}
