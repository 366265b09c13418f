/*
 * Wraps Glide's in-memory LRU resource cache so that get, put and remove write debug log lines and
 * then delegate unchanged to the parent. It also replaces the parent's memory-trim policy with a
 * gentler one for low trim levels. Logging needs the image-loader debug switch, a debuggable build
 * and a log level at debug or below.
 */
package com.template.util.imageloader.customcache;

import android.content.ComponentCallbacks2;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.template.util.BasicConfig;
import com.template.util.imageloader.ImageLoader;
import com.template.util.log.MLog;

/**
 * <p>原始功能不丰富，这里封装一下增加调试日志</p>
 */

public class YYLruResourceCache extends LruResourceCache {

    private static final String TAG = "YYLruResourceCache";

    /**
     * Read once when the class loads, so later changes to the switch or the build config do not
     * affect a running process.
     */
    private static boolean sDebug = ImageLoader.sDebugSwitch && BasicConfig.getInstance().isDebuggable();


    public YYLruResourceCache(int size) {
        super(size);
    }

    @Override
    public Resource<?> remove(Key key) {
        if (sDebug && key != null && !MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "remove key:"+key);
        }
        return super.remove(key);
    }

    @Override
    public Resource<?> put(Key key, Resource<?> item) {
        if (sDebug && key != null && item != null && !MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "put key:"+key+" resource:"+item.toString());
        }
        return super.put(key, item);
    }

    @Override
    public Resource<?> get(Key key) {
        // The lookup runs first and its result is returned unchanged; the logging only reports
        // whether it hit or missed.
        Resource<?> item = super.get(key);
        if (sDebug && key != null) {
            if (item != null) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "get key:"+key+" resource:"+item.toString());
                }
            } else {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "get key:"+key+" resource null");
                }
            }
        }
        return item;
    }

    @Override
    public void trimMemory(int level) {
        MLog.info(TAG, "trimMemory, level="+level);
        // TRIM_MEMORY_BACKGROUND and higher levels go to Glide's own handling. Lower levels, such
        // as UI_HIDDEN or the RUNNING_* ones, halve the cache instead, so 8 MB held becomes
        // trimToSize(4 MB).
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            super.trimMemory(level);
        } else {
            super.trimToSize(getCurrentSize()/2);
        }
    }

}
