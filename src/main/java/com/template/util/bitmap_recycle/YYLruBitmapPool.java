/*
 * Glide LruBitmapPool subclass whose synchronized put and getDirty add debug logging around the
 * parent's pooling, and getDirty refuses non-positive sizes. trimMemory logs each call and never
 * passes a level below 40 to the parent.
 */
package com.template.util.bitmap_recycle;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.template.util.BasicConfig;
import com.template.util.imageloader.ImageLoader;
import com.template.util.log.MLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class YYLruBitmapPool extends LruBitmapPool {

    /**
     * Computed once at class load; debug messages also require MLog.isLogLevelAboveDebug() to
     * return false.
     */
    private static boolean sDebug = ImageLoader.sDebugSwitch && BasicConfig.getInstance().isDebuggable();

    public YYLruBitmapPool(long maxSize) {
        super(maxSize);
    }

    @Override
    public synchronized void put(Bitmap bitmap) {
        // The 1.5 MB cutoff (1,572,864 bytes) only picks which message is logged: a 1024x1024
        // ARGB_8888 bitmap (4,194,304 bytes) takes the first branch, yet both branches fall
        // through to super.put.
        if (bitmap != null && bitmap.getByteCount() > 1.5 * 1024 * 1024) {
            if (sDebug) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("YYLruBitmapPool", "not add bitmap exLarge:" + bitmap.getByteCount());
                }
            }
        } else {
            if (bitmap != null) {
                if (sDebug) {
                    if (!MLog.isLogLevelAboveDebug()) {
                        MLog.debug("YYLruBitmapPool", "add bitmap:" + bitmap.getWidth() + " " + bitmap.getHeight());
                    }
                }
            }
        }
        // Null bitmaps also reach the parent here; only the logging checks for null.
        super.put(bitmap);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public synchronized Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // A non-positive width or height returns null without querying the parent pool.
        if(width > 0 && height > 0) {
            final Bitmap result = super.getDirty(width, height, config);

            if (result != null) {
                if (sDebug) {
                    if (!MLog.isLogLevelAboveDebug()) {
                        MLog.debug("YYLruBitmapPool", "get bitmap:" + result.getWidth() + " " + result.getHeight());
                    }
                }
            }

            return result;
        } else {
            return null;
        }

    }

    /**
     * By default, allow every {@link Bitmap.Config}, plus a null config on KitKat and above,
     * except {@link Bitmap.Config#HARDWARE} on O and above.
     */
    private static Set<Bitmap.Config> getDefaultAllowedConfigs() {
        Set<Bitmap.Config> result = new HashSet<>(Arrays.asList(Bitmap.Config.values()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Also allow bitmaps whose config is null.
            result.add(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Don't allow recycling and re-using {@link Bitmap.Config#HARDWARE} bitmaps, since we
            // can't write to them.
            result.remove(Bitmap.Config.HARDWARE);
        }
        // Wrapped so callers cannot change the allowed set.
        return Collections.unmodifiableSet(result);
    }

    @Override
    public void trimMemory(int level) {
        MLog.info("YYLruBitmapPool","trimMemory, level="+level);

        // Levels under 40 are raised to 40, so level 20 calls super.trimMemory(40) while level 60
        // passes unchanged.
        if (level >= 40) {
            super.trimMemory(level);
        } else {
            super.trimMemory(40);
        }
    }

}
