package com.yy.transvod.mediacodec;

import android.graphics.SurfaceTexture;

import com.yy.transvod.transvod.AVframe;

// a Media Sample present for Render. video, audio and other media data
public final class MediaSample {
    public String tag           = null; // "video", or "audio", or "data".

    public boolean keyFrame   = false;
    public AVframe avFrame    = null;
    public SurfaceTexture surfaceTexture = null;

    public MediaInfo info     = MediaInfo.alloc();
    public int      codecType = 0;

    public long seq    = 0;      // the packet sequence from pull buffer link.
    public long dts    = 0;      // the decode timestamp
    public long pts    = 0;      // the presentation timestamp

    public long receiveTick  = 0; // time when receive the packet.
    public long beforeDecodeTick  = 0;
    public long afterDecodeTick   = 0;
    public long beforePresentTick = 0;
    public long afterPresentTick  = 0;

    //isLastVideoFrame 只针对视频帧，用来meidacodec表示一个批次的数据提交结束了。
    public boolean isLastVideoFrame = false;
    //isSeekVideoFrameLoad通知jni，DATA_TYPE_VFRAME帧是否是seek到之后第一帧
    //只用一次，后面变为false
    //在MEDIA_QUEUE_READY_TO_RENDER才会需要这个
    //seek情况下，jni返回的帧可能会有多个同一时间的帧。
    public boolean isSeekVideoFrameLoad = true;
    /**
     * Set only by alloc and kept across reset.
     */
    private long index = 0;
    private MediaInfo infoMark = null;

    // create a new sample with the given index, in the default state.
    public static MediaSample alloc(long index) {
        MediaSample sample = new MediaSample();
        sample.index = index;
        // Returning reset() makes a new sample start in the same state as a recycled one, with seq
        // -1 rather than the field default 0.
        return sample.reset();
    }

    public MediaSample() {
    }
    // reset to the default state.
    public MediaSample reset() {
        // Resets the current info in place; while a mark is active this is the swapped-in info,
        // not the saved one.
        info.reset();
        tag         = null;
        keyFrame    = false;
        if (avFrame != null) {
            // Frame data is freed before the reference is dropped, so reset releases the frame.
            avFrame.freeData();
            avFrame = null;
        }
        surfaceTexture = null;
        seq         = -1;    // the packet sequence from pull buffer link.
        pts         = 0;    // the presentation timestamp
        dts         = 0;    // the decode timestamp
        receiveTick = 0;    // time when receive the packet.
        afterDecodeTick   = 0;
        beforeDecodeTick  = 0;
        afterPresentTick  = 0;
        beforePresentTick = 0;
        isLastVideoFrame = false;
        isSeekVideoFrameLoad = true;
        return this;
    }

    // copy the performance data from other sample.
    public void copyPerf(MediaSample sample) {
        this.seq              = sample.seq;      // the packet sequence from pull buffer link.
        this.dts              = sample.dts;    // the decode timestamp
        this.pts              = sample.pts;    // the presentation timestamp
        this.receiveTick      = sample.receiveTick;    // time when receive the packet.
        this.beforeDecodeTick = sample.beforeDecodeTick;
        this.afterDecodeTick  = sample.afterDecodeTick;
        this.beforePresentTick = sample.beforePresentTick;
        this.afterPresentTick  = sample.afterPresentTick;
        this.isLastVideoFrame = sample.isLastVideoFrame;
        this.isSeekVideoFrameLoad = sample.isSeekVideoFrameLoad;
    }

    // mark the info area for the advanced.
    public MediaSample markInfo(MediaInfo info) {
        this.infoMark = this.info;
        this.info     = info;
        return this;
    }

    // use the mark info
    public MediaSample resetInfo() {
        // Without a prior markInfo this sets info to null.
        this.info = this.infoMark;
        this.infoMark = null;
        return this;
    }
}
