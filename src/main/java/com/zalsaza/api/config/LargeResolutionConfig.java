/*
 * Sets encode, preview and capture sizes all to 1080x1440, while source size stays at the base
 * 540x960.
 */
package com.zalsaza.api.config;

public class LargeResolutionConfig extends BaseEncodeConfig {
    public LargeResolutionConfig() {
        mEncodeWidth = 1080;
        mEncodeHeight = 1440;
        
        mPreviewWidth = 1080;
        mPreviewHeight = 1440;
        
        mCaptureWidth = 1080;
        mCaptureHeight = 1440;
    }
}
