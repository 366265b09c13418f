package com.zalsaza.svplayer;

import android.os.Build;

import java.nio.ByteBuffer;

/**
 * Buffer access of a codec on every API level: before 21 through the buffer arrays taken when
 * the wrapper is made (so it is made again after the codec changes its buffers), from 21 on
 * by index.
 */
public class CodecBufferCompatWrapper {
    private final ICodec mCodec;
    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;

    public CodecBufferCompatWrapper(ICodec codec) {
        mCodec = codec;
        if (Build.VERSION.SDK_INT < 21) {
            mInputBuffers = codec.getInputBuffers();
            mOutputBuffers = codec.getOutputBuffers();
        }
    }

    public ByteBuffer getInputBuffer(int index) {
        return mInputBuffers != null ? mInputBuffers[index] : mCodec.getInputBuffer(index);
    }

    public ByteBuffer getOutputBuffer(int index) {
        return mOutputBuffers != null ? mOutputBuffers[index] : mCodec.getOutputBuffer(index);
    }
}
