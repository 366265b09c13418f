package com.zalsaza.api.videorecord;

import com.zalsaza.api.config.AspectRatioType;

/**
 * Declares a single method, so a lambda can implement it.
 */
public interface AspectRatioListener{
    /**
     * this method will be called when aspect ratio changes
     *@param aspectRatioType type of aspect ratio
     * */
   void onAspectRatioChanged(AspectRatioType aspectRatioType);
}
