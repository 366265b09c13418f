/*
 * Sets encode and source size to 576x1024, and the preview assignment repeats the base 720x1280.
 */
package com.zalsaza.api.config;

public class LowResolutionConfig extends BaseEncodeConfig {
    public LowResolutionConfig() {
        mEncodeWidth = 576;
        mEncodeHeight = 1024;
        
        mSourceWidth = 576;
        mSourceHeight = 1024;
        
        mPreviewWidth = 720;
        mPreviewHeight = 1280;
    }
}
