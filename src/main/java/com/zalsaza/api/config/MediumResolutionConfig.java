/*
 * Makes encode, source, preview and thumbnail sizes 720x960, matching the base capture and output
 * sizes, and sets key-frame interval 21.
 */
package com.zalsaza.api.config;

public class MediumResolutionConfig extends BaseEncodeConfig {
    public MediumResolutionConfig() {
        mEncodeWidth = 720;
        mEncodeHeight = 960;
        mSourceWidth = 720;
        mSourceHeight = 960;
        mPreviewWidth = 720;
        mPreviewHeight = 960;
        mThumbWidth = 720;
        mThumbHeight = 960;
        mKeyFrameInterval = 21;
    }
}
