/*
 * In this stub the constructor ignores its codec name, YUV flag and format callback, so
 * onFormatChanged is never called. configure reports its error only when setCallback was called
 * before it.
 */
package com.zalsaza.svplayer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Stand-in for the engine's software decoder on native ffmpeg (no registry serves it): it
 * cannot decode, so configuring it reports an error through its callback and it never hands
 * out a buffer (every dequeue says "try again later").
 */
public class FfmpegCodecWrapper implements ICodec {
    public interface Callback {
        void onError(int errorCode, String errorMessage);
    }

    public static final int ERROR_NOT_AVAILABLE = -1;

    private Callback mCallback;

    public FfmpegCodecWrapper(String codecName, boolean outputYuv, NativeFfmpeg.Callback formatCallback) {
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onError(ERROR_NOT_AVAILABLE, "ffmpeg decoder is not available");
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void flush() {
    }

    @Override
    public String getName() {
        return "ffmpeg";
    }

    @Override
    public MediaCodecInfo getCodecInfo() {
        return null;
    }

    @Override
    public ByteBuffer[] getInputBuffers() {
        return new ByteBuffer[0];
    }

    @Override
    public ByteBuffer[] getOutputBuffers() {
        return new ByteBuffer[0];
    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        return null;
    }

    @Override
    public ByteBuffer getOutputBuffer(int index) {
        return null;
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs) {
        return MediaCodec.INFO_TRY_AGAIN_LATER;
    }

    @Override
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
    }

    @Override
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        return MediaCodec.INFO_TRY_AGAIN_LATER;
    }

    @Override
    public void releaseOutputBuffer(int index, boolean render) {
    }

    @Override
    public MediaFormat getOutputFormat() {
        return null;
    }
}
