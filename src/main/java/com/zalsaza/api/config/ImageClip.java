/*
 * Pairs an image path with a duration, and the constructor leaves mTag null.
 */
package com.zalsaza.api.config;

public class ImageClip {
    public ImageClip(String inImagePath, float inDuration) {
        mDuration = inDuration;
        mImagePath = inImagePath;
    }

    public float mDuration;
    public String mImagePath;

    public String mTag;
}
