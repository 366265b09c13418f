/*
 * Writes a WAV file of all-zero two-byte samples lasting duration milliseconds, in 20 ms blocks.
 */
package com.zalsaza.audio;

import java.io.IOException;
import java.util.Arrays;

public class SilenceWriter {
    public static void writeSilence(String path, int sampleRate, int channels, long duration) throws IOException {
        WavFileWriter writer = new WavFileWriter();
        writer.open(path, sampleRate, channels);

        // Bytes in 20 ms of two-byte samples, e.g. 20*44100*2*2/1000 = 3528 for stereo at 44100
        // Hz.
        int frameSize = (int)((long)(20 * sampleRate * channels * 2) / 1000);
        byte[] buffer = new byte[frameSize];
        Arrays.fill(buffer, (byte)0);

        while (duration > 20) {
            writer.write(buffer, 0, frameSize);
            duration -= 20;
        }

        // The last 1 to 20 ms; a 50 ms request writes two blocks then 1764 bytes.
        long remain = (sampleRate * channels * 2) * duration / 1000L;
        if (remain > 0) {
            writer.write(buffer, 0, (int) remain);
        }

        writer.close();
    }

    public static void writeSilenceDefault(String path, long duration) throws IOException {
        writeSilence(path, 44100, 2, duration);
    }
}
