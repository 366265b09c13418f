package com.template.util.videocropper;

import android.content.Context;

import com.template.util.AppCacheFileUtil;

/**
 * Storage checks of the video trim screen.
 */
public class VCUtils {

    /**
     * Free space, in MB, of the app's external cache storage (AppCacheFileUtil), -1 without one.
     */
    public static long getSDCacheAvailableSize(Context context) {
        return AppCacheFileUtil.getSDCacheAvailableSize();
    }
}
