/*
 * Writes 16-bit PCM to a WAV file. open writes a 44-byte header with zero sizes, and write appends
 * samples and counts the bytes. close rewrites the header with the final sizes and truncates the
 * file to header plus data. resetData rewinds to just after the header so the data can be
 * rewritten from scratch.
 */
package com.zalsaza.audio;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavFileWriter {

    RandomAccessFile file;

    private long dataSize;
    private int bytesPerFrame;

    private int mSampleRate;
    private int mChannels;



    public void open(final String path, final int srate, final int channels) throws IOException {

        try {
            file = new RandomAccessFile(path, "rw");

            dataSize = 0;

            mSampleRate = srate;
            mChannels = channels;
            // Each sample takes two bytes, so a stereo frame is 4 bytes.
            bytesPerFrame = (mChannels * 16 / 8);
            byte[] headers = buildWavHeader(dataSize,  dataSize + 44 - 8, mSampleRate, mChannels);

            file.write(headers, 0, 44);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void close() {
        if(file == null) {
            return;
        }
        try {
            file.seek(0);
            byte[] headers = buildWavHeader(dataSize,  dataSize + 44 - 8, mSampleRate, mChannels);
            file.write(headers, 0, 44);
            // Truncation drops any bytes left beyond dataSize, such as bytes written before a
            // resetData.
            file.setLength(dataSize + 44);
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Computed from the byte count at 2 bytes per sample: 1764000 bytes of 44100 Hz stereo give
     * 1764000 * 1000 / 176400 = 10000 ms. Returns 0 until open sets a format.
     */
    public long getDurationMs() {
        if(mSampleRate == 0 || mChannels ==  0) {
            return 0;
        }
        return dataSize * 1000 / (mSampleRate * mChannels * 2);
    }

    /**
     * Does nothing before open, and a failed write leaves dataSize unchanged.
     */
    public void write(final byte[] pcm, final int offset, final int len) {
        if(file == null) {
            return;
        }
        try {
            file.write(pcm, offset, len);
            dataSize += len;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void resetData() {
        if(file == null) {
            return;
        }
        dataSize = 0;
        try {
            file.seek(44);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Multi-byte fields are little-endian. fileSize is the RIFF chunk size, the file length minus
     * the 8-byte RIFF header, which is why callers pass the data size plus 36.
     */
    private byte[] buildWavHeader(long dataLen, long fileSize, long samplerate, int channels) {

        byte[] header = new byte[44];

        final int bitsPerSamplesPerChannel = 16;
        // For 44100 Hz stereo this is 2 * 44100 * 16 / 8 = 176400 bytes per second.
        long byteRate = channels * samplerate * bitsPerSamplesPerChannel / 8;


        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        header[4] = (byte) (fileSize & 0xff);
        header[5] = (byte) ((fileSize >> 8) & 0xff);
        header[6] = (byte) ((fileSize >> 16) & 0xff);
        header[7] = (byte) ((fileSize >> 24) & 0xff); //总字节数: byte[4,3,2,1]

        header[8] = 'W';  // WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        header[12] = 'f'; //format chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16;  //format chunk length
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // audio format, PCM
        header[21] = 0;
        // Only the low byte holds the channel count.
        header[22] = (byte) channels;  // nChannels
        header[23] = 0;
        header[24] = (byte) (samplerate & 0xff); //nSampleRate
        header[25] = (byte) ((samplerate >> 8) & 0xff);
        header[26] = (byte) ((samplerate >> 16) & 0xff);
        header[27] = (byte) ((samplerate >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff);  //nBytesPerSecond
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        header[32] = (byte) (channels * bitsPerSamplesPerChannel / 8); // nBlockAlign
        header[33] = 0;
        header[34] = (byte) bitsPerSamplesPerChannel; // bitsPerSample
        header[35] = 0;

        // Data Chunk
        header[36] = 'd'; // data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';

        //Size of valid audio data ,byte[43,42,41,40]
        header[40] = (byte) (dataLen & 0xff);
        header[41] = (byte) ((dataLen >> 8) & 0xff);
        header[42] = (byte) ((dataLen >> 16) & 0xff);
        header[43] = (byte) ((dataLen >> 24) & 0xff);

        return header;
    }
}
