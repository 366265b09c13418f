/*
 * Converts camera or decoder frames held in an android.media.Image (three YUV planes) into one
 * NV21 byte array, using native routines loaded when the class is first used. The static
 * initializer loads the native libraries and sets an ABI-mismatch flag if loading fails.
 * getDataFromImage fills one static buffer that is shared by all callers and overwritten on each
 * call. dumpYuvBytes writes that same buffer to files, so it only shows the frame from the most
 * recent conversion.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.util.Log;

import com.zalsaza.api.common.AppFlavor;
import com.zalsaza.toolbox.log.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class YuvProcessor {
    private static final String TAG = "YuvProcessor";
    public static final int COLOR_FormatI420 = 1;
    public static final int COLOR_FormatNV21 = 2;
    private static int mFramenum = 0;
    private static byte[] mYuvBytes =null;
    private static int mLastWidth = 0;
    private static int mLastHeight = 0;

    public static native int yuv420pToNV21(byte[] input, byte[] output, int width, int height);
    public static native int yuv420pToNV21(ByteBuffer inputY, ByteBuffer inputU, ByteBuffer inputV, int yPixelStride, int yRowStride, int uPixelStride, int uRowStride, int vPixelStride, int vRowStride, int width, int height, byte[] output);
    public static native int yuv420pToNV21(byte[] inputY, byte[] inputU, byte[] inputV, int width, int height, byte[] output);
    public static native void nativeClassInit();

    static{
        try {
            // The flag is cleared first, so only a matching load failure below leaves it set to
            // true.
            AppFlavor.setAbiMismatch(false);
            System.loadLibrary("ffmpeg-neon");
            System.loadLibrary("mfyuv");
            System.loadLibrary("ycmedia");
            nativeClassInit();
        } catch (UnsatisfiedLinkError e) {
            Logger.error(TAG, "LoadLibrary failed, UnsatisfiedLinkError " + e.getMessage());
            // the libraries were built for another architecture
            if (e.getMessage() != null && !e.getMessage().isEmpty()
                    && e.getMessage().contains("unexpected e_machine: 40")) {
                AppFlavor.setAbiMismatch(true);
            }
        }
    }

    @TargetApi(19)
    public static byte[] getDataFromImage(Image image, int colorFormat){
        Image.Plane[] planes = image.getPlanes();
        int width = image.getWidth();
        int height = image.getHeight();
        if (width != mLastWidth || height != mLastHeight) {
            // The buffer is reallocated only when the size changes; YUV_420_888 is 12 bits per
            // pixel, so a 1920x1080 frame needs 1920*1080*12/8 = 3,110,400 bytes.
            mYuvBytes = new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];
            mLastWidth = width;
            mLastHeight = height;
        }
        ByteBuffer ybuf = planes[0].getBuffer();
        ByteBuffer ubuf = planes[1].getBuffer();
        ByteBuffer vbuf = planes[2].getBuffer();

        // Row and pixel strides are passed through so the native side can read planes whose rows
        // are padded or whose chroma samples are interleaved.
        int yPixelStride = planes[0].getPixelStride();
        int yRowStride = planes[0].getRowStride();
        int uPixelStride = planes[1].getPixelStride();
        int uRowStride = planes[1].getRowStride();
        int vPixelStride = planes[2].getPixelStride();
        int vRowStride = planes[2].getRowStride();
        long start = System.currentTimeMillis();
        int ret = 0;
        // Only NV21 triggers a conversion; any other format leaves ret at 0 and returns the buffer
        // with its previous contents.
        if (colorFormat == COLOR_FormatNV21) {
            ret = YuvProcessor.yuv420pToNV21(ybuf, ubuf, vbuf, yPixelStride, yRowStride, uPixelStride, uRowStride, vPixelStride, vRowStride, width, height, mYuvBytes);
        }
        long end = System.currentTimeMillis();
        long consume = (end - start);
        Log.e(TAG, "i420 to nv21 cost: " + consume);
        // Only -1 from the native call counts as failure; any other value returns the shared
        // buffer.
        if (ret == -1) {
            return null;
        }
        return mYuvBytes;
    }

    @TargetApi(19)
    private static void dumpYuvBytes(Image image) {
        // Dumps stop after 25 frames, numbered 0 to 24, because the counter only advances here.
        if (mFramenum < 25) {
            String fileName = "/sdcard/yyres/" + "nv21." + mFramenum + ".yuv";
            try {
                FileOutputStream pos = new FileOutputStream(fileName);
                pos.write(mYuvBytes);
                pos.flush();
                pos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String fileName2 = "/sdcard/yyres/" + "nv21." + mFramenum + ".jpg";
            // The buffer is read as NV21 at this image's size, so it must come from a conversion
            // of an image with the same dimensions.
            YuvImage yuvi = new YuvImage(mYuvBytes, ImageFormat.NV21, image.getWidth(), image.getHeight(), null);
            try {
                FileOutputStream pos2 = new FileOutputStream(fileName2);
                yuvi.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 70, pos2);
                pos2.flush();
                pos2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mFramenum++;
        }
    }
}
