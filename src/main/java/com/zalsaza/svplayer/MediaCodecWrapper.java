/*
 * Puts the platform MediaCodec decoder for one MIME type behind ICodec, so it can stand in
 * wherever the player expects an ICodec. Each method forwards straight to the wrapped codec with
 * no state of its own, and the codec's usual order applies: configure, start, queue and dequeue
 * buffers, then stop and release.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The platform decoder for a MIME type behind ICodec.
 */
public class MediaCodecWrapper implements ICodec {
    private final MediaCodec mCodec;

    public MediaCodecWrapper(String mimeType) throws IOException {
        // This throws IOException when no decoder can be created for the type.
        mCodec = MediaCodec.createDecoderByType(mimeType);
    }

    @Override
    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        mCodec.configure(format, surface, crypto, flags);
    }

    @Override
    public void start() {
        mCodec.start();
    }

    @Override
    public void stop() {
        mCodec.stop();
    }

    @Override
    public void release() {
        mCodec.release();
    }

    @Override
    public void reset() {
        mCodec.reset();
    }

    @Override
    public void flush() {
        mCodec.flush();
    }

    @Override
    public String getName() {
        return mCodec.getName();
    }

    @Override
    public MediaCodecInfo getCodecInfo() {
        return mCodec.getCodecInfo();
    }

    @Override
    public ByteBuffer[] getInputBuffers() {
        // These are the buffer arrays used below API 21. CodecBufferCompatWrapper takes them once,
        // so it must be rebuilt after the codec replaces its buffers.
        return mCodec.getInputBuffers();
    }

    @Override
    public ByteBuffer[] getOutputBuffers() {
        return mCodec.getOutputBuffers();
    }

    @Override
    @TargetApi(21)
    public ByteBuffer getInputBuffer(int index) {
        // This exists only from API 21 on. Older devices must use the array form.
        return mCodec.getInputBuffer(index);
    }

    @Override
    @TargetApi(21)
    public ByteBuffer getOutputBuffer(int index) {
        return mCodec.getOutputBuffer(index);
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs) {
        // This returns a buffer index, or a negative value when none frees up within the timeout.
        return mCodec.dequeueInputBuffer(timeoutUs);
    }

    @Override
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        mCodec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    @Override
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        // Negative results are status codes, such as a format change or a timeout, not buffer
        // indices.
        return mCodec.dequeueOutputBuffer(info, timeoutUs);
    }

    @Override
    public void releaseOutputBuffer(int index, boolean render) {
        // With render true, the frame goes to the Surface given in configure.
        mCodec.releaseOutputBuffer(index, render);
    }

    @Override
    public MediaFormat getOutputFormat() {
        return mCodec.getOutputFormat();
    }
}
