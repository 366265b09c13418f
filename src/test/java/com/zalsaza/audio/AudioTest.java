/*
 * Writes a generated WAV file with WavFileWriter and reads it back through CachedFileAudioPlayer
 * and CachingAudioFileReader. The samples follow a known pattern, so any byte can be checked
 * against it. FFTProcessor is fed a pure sine tone to find its peak bin, and is also checked to
 * take no input while disabled.
 */
package com.zalsaza.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One second of 16-bit stereo at 44.1 kHz whose byte i is (i % 251). */
    private File wav(String name) throws Exception {
        File file = tmp.newFile(name);
        // 44100 frames times 2 channels times 2 bytes per sample gives 176400 bytes.
        byte[] pcm = new byte[176400];
        for (int i = 0; i < pcm.length; i++) {
            // The pattern repeats every 251 bytes, which is not a multiple of the 4-byte frame, so
            // a read starting at the wrong frame returns different bytes.
            pcm[i] = (byte) (i % 251);
        }
        WavFileWriter writer = new WavFileWriter();
        writer.open(file.getPath(), 44100, 2);
        writer.write(pcm, 0, pcm.length);
        writer.close();
        return file;
    }

    @Test(expected = java.io.IOException.class)
    public void wavInAMissingFolderIsReportedToTheCaller() throws Exception {
        // The subfolder does not exist, so open fails, and the IOException must reach the caller
        // rather than be swallowed.
        new WavFileWriter().open(new File(tmp.getRoot(), "missing/out.wav").getPath(), 44100, 2);
    }

    /** The export's spectrum callback plays the background music through CachedFileAudioPlayer. */
    @Test
    public void backgroundMusicRendersTheFileFromThePosition() throws Exception {
        CachedFileAudioPlayer player = new CachedFileAudioPlayer(Integer.MAX_VALUE);
        player.prepare(wav("music.wav").getPath(), 0, -1, false);
        player.start(0);
        // 3528 bytes are 882 stereo 16-bit frames, which is 20 ms at 44.1 kHz.
        byte[] buf = new byte[3528];
        int read = player.render(buf, buf.length, 0);
        assertEquals(buf.length, read);
        byte[] expected = new byte[buf.length];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) (i % 251);
        }
        // A render from the start must return the file's PCM unchanged, byte for byte from the
        // beginning of the data.
        assertArrayEquals(expected, buf);
        player.release();
    }

    @Test
    public void backgroundMusicStartedAgainPlaysFromTheSliceStart() throws Exception {
        CachedFileAudioPlayer player = new CachedFileAudioPlayer(Integer.MAX_VALUE);
        player.prepare(wav("again.wav").getPath(), 0, -1, false);
        player.start(0);
        byte[] first = new byte[3528];
        player.render(first, first.length, 0);
        // A second render, with 20 as its last argument, moves the player past the first chunk
        // before the restart.
        player.render(new byte[3528], 3528, 20);

        player.start(0);
        byte[] again = new byte[3528];
        assertEquals(again.length, player.render(again, again.length, 0));
        // After start(0) is called again, the first chunk must repeat exactly, so start rewinds to
        // the slice start.
        assertArrayEquals(first, again);
        player.release();
    }

    /** The magic-audio player reads its sources through CachingAudioFileReader. */
    @Test
    public void cachingReaderReportsTheSourceFormatAndReads() throws Exception {
        CachingAudioFileReader reader = new CachingAudioFileReader(true);
        reader.setOutFormat(44100, 2);
        long duration = reader.open(wav("song.wav").getPath());
        // open returns 1000 for the one-second file, so the duration is in milliseconds.
        assertEquals(1000, duration);
        assertEquals(44100, reader.getInSampleRate());
        assertEquals(2, reader.getInChannels());
        byte[] out = new byte[4096];
        assertEquals(out.length, reader.read(out, out.length));
        // Byte 250 ends the first pattern cycle and byte 251 restarts it at 0, so the bytes come
        // through unchanged when the output format equals the source format.
        assertEquals((byte) 250, out[250]);
        assertEquals((byte) 0, out[251]);
        reader.close();
    }

    @Test
    public void spectrumPeaksAtTheToneFrequency() {
        FFTProcessor fft = new FFTProcessor();
        fft.init(1024);
        fft.setEnable(true);
        int bin = 64;
        // Holds 1024 stereo frames of 16-bit samples, at 4 bytes per frame.
        byte[] pcm = new byte[1024 * 4];
        for (int i = 0; i < 1024; i++) {
            // The sine completes exactly 64 cycles over the 1024 samples, so its energy falls on
            // bin 64 with no leakage into neighbouring bins.
            short v = (short) (Math.sin(2 * Math.PI * bin * i / 1024.0) * 32767);
            for (int c = 0; c < 2; c++) {
                // Each sample is written little-endian, low byte first, with the same value in
                // both channels.
                pcm[4 * i + 2 * c] = (byte) v;
                pcm[4 * i + 2 * c + 1] = (byte) (v >> 8);
            }
        }
        fft.pushPcm(pcm, 0, pcm.length, 2);
        float[] data = new float[512];
        // A 1024-point transform gives 512 useful bins below the Nyquist frequency.
        fft.getFftData(data, data.length);
        int peak = 0;
        for (int i = 1; i < data.length; i++) {
            if (data[i] > data[peak]) {
                peak = i;
            }
        }
        assertEquals(bin, peak);
        // A full-scale tone is expected to peak near 1, within 0.1.
        assertEquals(1f, data[bin], 0.1f);
    }

    @Test
    public void disabledSpectrumTakesNoSound() {
        FFTProcessor fft = new FFTProcessor();
        fft.init(256);
        byte[] pcm = new byte[1024];
        Arrays.fill(pcm, (byte) 0x40);
        // setEnable was never called, so the processor must ignore this input and leave every bin
        // at zero.
        fft.pushPcm(pcm, 0, pcm.length, 2);
        float[] data = new float[128];
        fft.getFftData(data, data.length);
        for (float v : data) {
            assertEquals(0f, v, 0f);
        }
    }
}
