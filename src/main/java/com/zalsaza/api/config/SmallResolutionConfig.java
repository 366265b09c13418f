/*
 * Sets encode and source size to 384x640, leaving preview at the base 720x1280.
 */
package com.zalsaza.api.config;

public class SmallResolutionConfig extends BaseEncodeConfig {
    public SmallResolutionConfig() {
        mEncodeWidth = 384;
        mEncodeHeight = 640;
        
        mSourceWidth = 384;
        mSourceHeight = 640;
    }
}
