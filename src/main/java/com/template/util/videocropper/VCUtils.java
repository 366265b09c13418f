package com.template.util.videocropper;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * Storage checks of the video trim screen.
 */
public class VCUtils {

    /**
     * Free space, in MB, where the trimmed video is written (the app's cache folder).
     */
    public static long getSDCacheAvailableSize(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new StatFs(dir.getPath()).getAvailableBytes() / (1024 * 1024);
    }
}
