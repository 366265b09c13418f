package com.zalsaza.ymrmodel;

import com.orangefilter.OrangeFilter;
import com.zalsaza.api.common.SampleType;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

/**
 * One audio or video frame on its way through the filters: its texture or data buffer, sizes,
 * timestamps and the detection data the effects read. A sample taken from a
 * YYMediaSampleAlloc goes back to it when the last reference is dropped (decRef).
 */
public class YYMediaSample {
    public SampleType mSampleType = SampleType.VIDEO;
    public int mWidth;
    public int mHeight;
    public int mEncodeWidth;
    public int mEncodeHeight;
    public int mPlanWidth;
    public int mPlanHeight;
    public int mTextureId = -1;
    public int mFrameBufferId = -1;
    public int mExtraTextureId = -1;
    public int mExtraTextureWidth;
    public int mExtraTextureHeight;
    public long mTimestampMs;
    public long mYYPtsMillions;
    public long mAndoridPtsNanos;
    public ByteBuffer mDataByteBuffer;
    public int mBufferOffset;
    public int mBufferSize;
    public boolean mEndOfStream;
    public boolean mDeliverToEncoder;
    public boolean mSyncDecoded;
    public boolean mShouldUpsideDown;
    public float mRecordAudioVolume;
    public Set<Integer> mApplyFilterIDs = new HashSet<>();
    public OrangeFilter.OF_FaceFrameData[] mFaceFrameDataArr;
    public OrangeFilter.OF_BodyFrameData[] mBodyFrameDataArr;
    public OrangeFilter.OF_GestureFrameData[] mGestureFrameDataArr;
    public OrangeFilter.OF_SegmentFrameData mSegmentFrameData;
    public OrangeFilter.OF_AudioFrameData mAudioFrameData;
    public YYMediaSampleAlloc mAllocator;

    private int mRefCount = 1;

    /**
     * Drops one reference; at zero the sample is cleared and handed back to its allocator.
     */
    public void decRef() {
        boolean free;
        synchronized (this) {
            free = --mRefCount == 0;
        }
        if (free) {
            reset();
            if (mAllocator != null) {
                mAllocator.free(this);
            }
        }
    }

    synchronized void reuse() {
        mRefCount = 1;
    }

    void reset() {
        mSampleType = SampleType.VIDEO;
        mWidth = mHeight = mEncodeWidth = mEncodeHeight = mPlanWidth = mPlanHeight = 0;
        mTextureId = mFrameBufferId = mExtraTextureId = -1;
        mExtraTextureWidth = mExtraTextureHeight = 0;
        mTimestampMs = mYYPtsMillions = mAndoridPtsNanos = 0;
        mDataByteBuffer = null;
        mBufferOffset = mBufferSize = 0;
        mEndOfStream = mDeliverToEncoder = mSyncDecoded = mShouldUpsideDown = false;
        mRecordAudioVolume = 0;
        mApplyFilterIDs.clear();
        mFaceFrameDataArr = null;
        mBodyFrameDataArr = null;
        mGestureFrameDataArr = null;
        mSegmentFrameData = null;
        mAudioFrameData = null;
    }
}
