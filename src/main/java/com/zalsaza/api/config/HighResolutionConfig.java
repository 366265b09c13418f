/*
 * Sets encode size 720x1280, capture size 960x1280, higher bitrates and key-frame interval 18,
 * while preview stays at 720x1280.
 */
package com.zalsaza.api.config;

public class HighResolutionConfig extends BaseEncodeConfig {
    public HighResolutionConfig() {
        mEncodeWidth = 720;
        mEncodeHeight = 1280;
        mVideoBitrate = 30000000;
        mKeyFrameInterval = 18;
        
        mMinBitrate = 3000000;
        mAudioBitrate = 30000000;
        mCaptureWidth = 960;
        mCaptureHeight = 1280;
    }
}
