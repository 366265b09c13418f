package com.zalsaza.api.transcode;

import com.zalsaza.ffmpeg.FfmpegRunner;

/**
 * Stand-in for the engine's audio extractor (it decodes a video's sound to WAV through native
 * ffmpeg, which no registry serves): the command cannot run here, so no file is written.
 */
public class AudioExtractor {
    /**
     * @return whether the WAV was written
     */
    public boolean extractAudio(String videoPath, String wavPath) {
        return new FfmpegRunner().executeCmd("ffmpeg -y -i \"" + videoPath + "\" -vn -acodec pcm_s16le -ar 44100 -ac 2 \"" + wavPath + "\"");
    }
}
