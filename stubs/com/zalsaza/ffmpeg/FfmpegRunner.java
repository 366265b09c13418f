package com.zalsaza.ffmpeg;

import com.zalsaza.toolbox.log.Logger;

/**
 * Stand-in for the engine's bundled ffmpeg (a native library that no registry serves): no
 * command can run here, so each one reports failure.
 */
public class FfmpegRunner {
    public boolean executeCmd(String cmd) {
        Logger.error("FfmpegRunner", "ffmpeg is not available, command not run: " + cmd);
        return false;
    }

    public boolean extractAudio(String videoPath, String audioPath, double startSeconds, Long durationSeconds) {
        return executeCmd("ffmpeg -y -i \"" + videoPath + "\" -vn -ss " + startSeconds
                + (durationSeconds == null ? "" : " -t " + durationSeconds) + " \"" + audioPath + "\"");
    }
}
