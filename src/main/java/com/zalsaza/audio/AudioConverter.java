/*
 * Converts audio bytes between input and output sample rates and channel counts through native
 * code; init stores a native handle, convert hands buffers to it, and release frees it.
 */
package com.zalsaza.audio;

public class AudioConverter {
    /**
     * Native handle; zero means no native state exists.
     */
    private long mNativePointer;


    public boolean init(int inputSampleRate, int inputChannels, int outputSampleRate, int outputChannels) {
        mNativePointer = create(inputSampleRate, inputChannels, outputSampleRate, outputChannels);
        return mNativePointer != 0;
    }

    public void release() {
        if (mNativePointer != 0) {
            destory(mNativePointer);
        }
    }

    public int convert(byte[] inBuffer, int inOffset, byte[] outBuffer, int outOffset) {
        // Without a handle, no native call is made and zero is returned.
        if (mNativePointer != 0) {
            return process(mNativePointer, inBuffer, inOffset, outBuffer, outOffset);

        } else {
            return 0;
        }
    }



    native private long create(int inputSampleRate, int inputChannels, int ouputSampleRate, int outputChannels);


    native private void destory(long nativePointer);


    native private int process(long nativePointer, byte[] inBuffer, int inOffset, byte[] outBuffer, int outOffset);

}
