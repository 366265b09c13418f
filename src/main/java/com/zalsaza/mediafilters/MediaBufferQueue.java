package com.zalsaza.mediafilters;

import com.zalsaza.api.common.SampleType;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A queue of samples between two filters: the consumer (output callback) is told when a
 * sample arrives, the producer (input callback) when one was taken and there is room again.
 */
public class MediaBufferQueue<T> {
    public interface InputCallback {
        void getMediaSample(SampleType sampleType);
    }

    public interface OutputCallback<T> {
        void outputMediaSample(T sample);
    }

    private final ConcurrentLinkedQueue<T> mQueue = new ConcurrentLinkedQueue<>();
    private final SampleType mSampleType;
    private volatile InputCallback mInputCallback;
    private volatile OutputCallback<T> mOutputCallback;

    public MediaBufferQueue(SampleType sampleType) {
        mSampleType = sampleType;
    }

    public void setInputCallback(InputCallback callback) {
        mInputCallback = callback;
    }

    public void setOutputCallback(OutputCallback<T> callback) {
        mOutputCallback = callback;
    }

    public void add(T sample) {
        mQueue.add(sample);
        OutputCallback<T> callback = mOutputCallback;
        if (callback != null) {
            callback.outputMediaSample(sample);
        }
    }

    public T peek() {
        return mQueue.peek();
    }

    public T remove() {
        T sample = mQueue.poll();
        InputCallback callback = mInputCallback;
        if (sample != null && callback != null) {
            callback.getMediaSample(mSampleType);
        }
        return sample;
    }
}
