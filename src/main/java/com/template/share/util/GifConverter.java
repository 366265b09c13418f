/*
 * Converts a video to a GIF by building an ffmpeg command line and running it through MediaBase's
 * executeCmd. Paths come either from setPath followed by the no-argument videoToGif, or directly
 * as arguments. Conversions are queued on one lazily created single-thread executor, so they run
 * one at a time in call order, and the caller gets no result or completion signal. release stops
 * that executor before releasing the base.
 */
package com.template.share.util;

import android.util.Log;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GifConverter extends MediaBase {

    private ExecutorService executorService;
    private String currentCommand;
    private String inputPath;
    private String outputPath;

    /** The video to convert and the GIF to write, for {@link #videoToGif()}. */
    public void setPath(String inputFile, String outputFile) {
        inputPath = inputFile;
        outputPath = outputFile;
    }

    public void videoToGif() {
        videoToGif(inputPath, outputPath);
    }

    public void videoToGif(String inputFile, String outputFile) {
        // Defaults are 10 frames per second and 544 pixels wide.
        convertToGif(inputFile, outputFile  , 10, 544);
    }

    public void convertToGif(String inputFile, String outputFile, int targetFps, int width) {
        // scale=width:-1 makes ffmpeg keep the aspect ratio, so a 1080x1920 input comes out 544
        // wide and about 967 high.
        String command = String.format(
                Locale.US,
                "ffmpeg -i \"%s\" -vf fps=%d,scale=%d:-1 \"%s\"",
                inputFile,
                targetFps,
                width,
                outputFile
        );
        currentCommand = command;
        Log.i("VeFFMpegHelper", "videoToGif: " + command);
        if(executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.submit(() -> {
            runCommand(command);
        });
    }
    private void runCommand(String command) {
        executeCmd(command);
    }

    @Override
    public void release() {
        if (executorService != null) {
            // shutdownNow tries to interrupt the running command and drops queued ones; the field
            // stays non-null, so the executor is not recreated and no conversion may be started
            // after release.
            executorService.shutdownNow();
        }
        super.release();
    }

    static class CommandRunner implements Runnable  {
        GifConverter converter;
        String command;
        @Override
        public void run() {
            converter.executeCmd(command);
        }
    }
}
