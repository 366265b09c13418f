/*
 * Sets encode, source and preview sizes to 540x720, while capture and output stay at the base
 * 720x960.
 */
package com.zalsaza.api.config;

public class MidResolutionConfig extends BaseEncodeConfig {
    public MidResolutionConfig() {
        mEncodeWidth = 540;
        mEncodeHeight = 720;
        
        mSourceWidth = 540;
        mSourceHeight = 720;
        
        mPreviewWidth = 540;
        mPreviewHeight = 720;
    }
}
