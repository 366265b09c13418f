/*
 * Reads 16-bit PCM WAV files through RandomAccessFile. open parses the RIFF header, walking chunks
 * to collect the format and locate sample data, and returns the duration in milliseconds or 0 on
 * failure. readSource then streams raw bytes from the current file position, and resetConverter
 * moves that position to a frame-aligned byte matching a millisecond offset. Unless parseHeader
 * accepted the file, as headerValid records, readSource returns -1 and resetConverter only resets
 * the base.
 */
package com.zalsaza.audio;

import com.zalsaza.toolbox.log.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;

public class WavFileReader extends AudioDataSource {
    private RandomAccessFile file;
    private int dataOffset;
    private int sampleRate;
    private int channels;
    private int bitsPerSample;
    private int blockAlign;
    private long riffSize;
    private long dataSize;
    private boolean headerValid;
    private long fileLength;

    @Override
    public long open(String pathname) {
        try {
            file = new RandomAccessFile(pathname, "r");
            fileLength = file.length();
            if (parseHeader()) {
                // Bytes per second is sampleRate times channels times 2: a 44100 Hz stereo file
                // with 1764000 data bytes gives 1764000 * 1000 / 176400 = 10000 ms.
                return (dataSize * 1000) / (sampleRate * channels * 2);
            }
        } catch (Exception e) {
            Logger.e("WavFileReader", e.toString());
        }
        return 0;
    }

    @Override
    public int getInSampleRate() {
        return sampleRate;
    }

    @Override
    public int getInChannels() {
        return channels;
    }

    @Override
    public void close() {
        super.close();
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int readSource(byte[] buf, int maxLength) {
        if (!headerValid) {
            return -1;
        }

        try {
            // Reads into the start of buf; -1 at end of file and -1 after a caught exception both
            // signal no more data.
            return file.read(buf, 0, maxLength);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void resetConverter(long offset) {
        try {
            super.resetConverter(offset);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!headerValid) {
            // Files whose header was not accepted have no sample data to seek within.
            return;
        }

        // milliseconds -> byte position aligned to a whole frame
        offset = sampleRate * channels * 2 * offset / 1000;
        // Example: 44100 Hz stereo at 1500 ms gives 264600 bytes, already a multiple of blockAlign
        // 4, plus a dataOffset of 44 gives 264644.
        offset = offset / blockAlign * blockAlign;
        offset += dataOffset;
        // A target past the end leaves the file position unchanged.
        if (offset > fileLength) {
            return;
        }
        try {
            if (file != null) {
                file.seek(offset);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static long readLittleEndianInt(byte[] buf, int offset) {
        int i;
        // Bytes are combined into an int before widening, so a size with the top bit set comes
        // back negative and is then caught by the negative chunkSize check.
        i = (buf[offset] & 0xff) |
            ((buf[offset + 1] & 0xff) << 8) |
            ((buf[offset + 2] & 0xff) << 16) |
            ((buf[offset + 3] & 0xff) << 24);
        return i;
    }

    private void parseFmtChunk(byte[] buf, int offset, int length) {
        if (length < 16 || offset < 0 || offset + 16 > buf.length) {
            return;
        }
        // Standard fmt layout: channels at byte 2, sample rate at 4, bits per sample at 14,
        // reading only the low byte of the two 16-bit fields; chunks under 16 bytes leave earlier
        // values in place.
        channels = buf[offset + 2];
        sampleRate = (int) readLittleEndianInt(buf, offset + 4);
        bitsPerSample = buf[offset + 14];
    }

    private boolean parseHeader() throws IOException {
        byte[] buf = new byte[8];
        headerValid = false;
        if (file.read(buf, 0, 4) != 4 || !(new String(buf, 0, 4).equals("RIFF"))
            || file.read(buf, 0, 4) != 4) {
            return false;
        }
        riffSize = readLittleEndianInt(buf, 0);

        if (file.read(buf, 0, 4) != 4 || !(new String(buf, 0, 4).equals("WAVE"))) {
            return false;
        }

        boolean foundDataChunk = false;
        String fmt;
        int chunkSize = 0;

        while (file.read(buf, 0, 4) == 4) {
            fmt = new String(buf, 0, 4);
            if (file.read(buf, 0, 4) != 4) {
                break;
            }
            chunkSize = (int) readLittleEndianInt(buf, 0);
            // The walk stops at the data chunk, so a fmt chunk is used only if it comes before it.
            if (fmt.equals("data")) {
                dataSize = chunkSize;
                dataOffset = (int) file.getFilePointer();
                // the rest of the file is taken as sample data
                dataSize = fileLength - dataOffset;
                foundDataChunk = true;
                break;
            }
            // Sizes that are negative or exceed the file length end the walk before any allocation
            // or skip uses them.
            if (chunkSize < 0 || chunkSize > fileLength) {
                break;
            }

            if (fmt.equals("fmt ")) {
                byte[] chunkBuf = new byte[chunkSize];
                if (file.read(chunkBuf) != chunkBuf.length) {
                    break;
                }
                parseFmtChunk(chunkBuf, 0, chunkSize);
            } else {
                file.skipBytes(chunkSize);
            }
        }

        // Only 16-bit data is accepted; blockAlign is then the bytes per frame, e.g. 4 for stereo.
        if (foundDataChunk && channels > 0 && bitsPerSample == 16 && sampleRate > 0 && dataSize > 0) {
            blockAlign = channels * bitsPerSample / 8;
            headerValid = true;
            return true;
        }

        return false;
    }
}
