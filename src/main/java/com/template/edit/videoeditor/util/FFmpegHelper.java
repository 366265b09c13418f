package com.template.edit.videoeditor.util;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;

/**
 * Runs the editor's ffmpeg jobs (image to video, clip, scale) through the engine's MediaBase:
 * the listener hears onEnd or onError, and getLastCommand gives the command run.
 */
public class FFmpegHelper extends MediaBase {

    /**
     * Makes a video of maxLengthMs from one picture (one frame when that is 0); width and height
     * of 0 keep its size.
     */
    public boolean imageToVideo(String inputPath, int width, int height, int maxLengthMs, String outputPath) {
        String scale = width > 0 && height > 0 ? String.format(Locale.US, "-vf scale=%d:%d ", width, height) : "";
        String length = maxLengthMs > 0 ? String.format(Locale.US, "-t %.3f ", maxLengthMs / 1000f) : "-frames:v 1 ";
        return executeCmd(String.format(Locale.US,
                "ffmpeg -y -loop 1 -i \"%s\" %s%s-pix_fmt yuv420p -r 25 -vcodec libx264 \"%s\"",
                inputPath, length, scale, outputPath));
    }

    /**
     * Copies durationMs of the video from startMs on, without re-encoding.
     */
    public boolean clipVideo(String inputPath, int startMs, int durationMs, String outputPath) {
        return executeCmd(String.format(Locale.US, "ffmpeg -y -ss %.3f -i \"%s\" -t %.3f -c copy \"%s\"",
                startMs / 1000f, inputPath, durationMs / 1000f, outputPath));
    }

    /**
     * Re-encodes duration seconds from start on, at even width and height.
     */
    public boolean scaleVideo(String inputPath, String outputPath, float start, float duration) {
        return executeCmd(String.format(Locale.US,
                "ffmpeg -y -ss %.3f -i \"%s\" -t %.3f -vf scale=trunc(iw/2)*2:trunc(ih/2)*2 -vcodec libx264 \"%s\"",
                start, inputPath, duration, outputPath));
    }
}
