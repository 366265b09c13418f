/*
 * Helpers for signed 16-bit little-endian PCM: reading one sample, mixing, mono-to-stereo
 * duplication and gain, with mixing and gain clamping results to the 16-bit range.
 */
package com.zalsaza.audio;

public class PcmUtils {
    public static short readShortLE(byte[] data, int offset) {
        // The low byte is masked and the high byte keeps its sign, so bytes 0x34, 0x12 give
        // 0x1234.
        return (short)(((data[offset + 1] << 8) | (data[offset] & 0xff)) & 0xffff);
    }

    // Mixes add into acc in place, clamped to the 16-bit range
    public static void mixBuffers(byte[] add, float addVolume, byte[] acc, float accVolume, int bytes) {
        // Add volume 0 with acc volume 1 would leave acc unchanged, so the loop is skipped.
        if (Float.compare(addVolume, 0.0f) == 0 && Float.compare(accVolume, 1.0f) == 0) {
            return;
        }

        for (int i = 0; i < bytes / 2; ++i) {
            int mix = (int)(PcmUtils.readShortLE(add, i * 2) * addVolume) + (int)(PcmUtils.readShortLE(acc, i * 2) * accVolume);
            // Example: 30000 plus 10000 at full volumes gives 40000, stored as 32767.
            if (mix > 32767) {
                mix = 32767;
            } else if (mix < -32768) {
                mix = -32768;
            }
            acc[i * 2 + 1] = (byte) ((mix & 0xff00) >> 8);
            acc[i * 2] = (byte) (mix & 0xff);
        }
    }

    public static void monoToStereo(byte[] from, byte[] to, int bytes) {
        // Each 2-byte input sample becomes two identical samples, so to must hold twice bytes.
        for (int i = 0; i < bytes / 2; ++i) {
            short v = PcmUtils.readShortLE(from, i * 2);
            to[i * 4] = (byte)(v & 0xff);
            to[i * 4 + 1] = (byte)((v & 0xff00) >> 8);
            to[i * 4 + 2] = to[i * 4];
            to[i * 4 + 3] = to[i * 4 + 1];
        }
    }

    public static void applyGain(byte[] buf, int from, int to, float gain) {
        if (Float.compare(gain, 1.0f) == 0) return;
        for (int i = from; i < to; i += 2) {
            int mix = (int) (PcmUtils.readShortLE(buf, i) * gain);
            if (mix > 32767) {
                mix = 32767;
            } else if (mix < -32768) {
                mix = -32768;
            }
            buf[i + 1] = (byte) ((mix & 0xff00) >> 8);
            buf[i] = (byte) (mix & 0xff);
        }
    }
}
