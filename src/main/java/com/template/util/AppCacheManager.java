/*
 * Measures and clears a fixed group of five cache directories in the background and reports the
 * result to a listener. Both public methods first check write permission and call
 * onHandleCacheNoPermission at once on the caller's thread when it is missing. Otherwise the work
 * runs in a task handed to TaskExecutor.runInPoolThread, and onHandleCacheComplete is called from
 * inside that task. The listener is held only weakly, so one that is collected before the work
 * finishes receives nothing.
 */
package com.template.util;

import android.Manifest;
import android.app.Activity;

import com.template.util.thread.TaskExecutor;

import java.io.File;
import java.lang.ref.WeakReference;

import tv.athena.klog.api.KLog;

/**
 * 缓存管理器
 *
 */
public class AppCacheManager {

    private static final String TAG = "CacheManager";

    /**
     * Resolved on each call, as the storage may change between calls (AppCacheFileUtil.getCacheFile),
     * which also creates these directories. An entry is null where creation failed.
     */
    private static File[] cacheArr() {
        return new File[]{
            AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP),
            AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.DATA),
            AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.UPGRADE),
            AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TakePhotoImg),
            AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LYRIC)
        };
    }

    /**
     * Reports the sum from sizeWithDir. Resolving the directories through cacheArr also creates
     * any that are missing.
     */
    public static void asynGetCacheSize(Activity activity, final CacheHandleListener listener) {

        if (!PermissionCheckUtil.checkHadPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (listener != null)
                listener.onHandleCacheNoPermission();

            return;
        }

        final WeakReference<CacheHandleListener> handleListenerWeakReference = new WeakReference<CacheHandleListener>(listener);

        TaskExecutor.runInPoolThread(new Runnable() {
            @Override
            public void run() {
                long totalSize = 0;

                totalSize += sizeWithDir(cacheArr());

                KLog.d(TAG, "asynGetCacheSize.size:" + totalSize);

                CacheHandleListener handleListener = handleListenerWeakReference.get();
                if (handleListener != null)
                    handleListener.onHandleCacheComplete(totalSize);
            }
        });
    }

    /**
     * Null entries, from directories that could not be created, and paths that don't exist add
     * nothing. An array holding only nulls gives 0.
     */
    private static long sizeWithDir(File[] subFiles) {
        long size = 0;

        for (int i = 0; i < subFiles.length; i++) {
            File subFile = subFiles[i];
            if (subFile != null && subFile.exists())
                size += FileUtil.getFileOrDirSize(subFile.getAbsolutePath());
        }

        return size;
    }

    /**
     * The size is measured before deleting, so the reported value is what the cache held when it
     * was cleared, not what remains.
     */
    public static void asynClearCache(Activity activity, final CacheHandleListener listener) {

        if (!PermissionCheckUtil.checkHadPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (listener != null)
                listener.onHandleCacheNoPermission();

            return;
        }

        final WeakReference<CacheHandleListener> handleListenerWeakReference = new WeakReference<CacheHandleListener>(listener);

        TaskExecutor.runInPoolThread(new Runnable() {
            @Override
            public void run() {
                long totalSize = 0;

                totalSize += sizeWithDir(cacheArr());

                KLog.i(TAG, "asynClearCache.size:" + totalSize);

                // cacheArr is called again instead of reusing the measured array, so the storage
                // roots are read afresh just before deleting.
                clearSubFileWithDir(cacheArr());

                CacheHandleListener handleListener = handleListenerWeakReference.get();
                if (handleListener != null)
                    handleListener.onHandleCacheComplete(totalSize);
            }
        });
    }

    private static void clearSubFileWithDir(File[] subFiles) {
        for (int i = 0; i < subFiles.length; i++) {
            File subFile = subFiles[i];
            if (subFile != null && subFile.exists())
                FileUtil.deleteFile(subFile);
        }
    }

    /**
     * onHandleCacheComplete runs inside the pool task, not on the caller's thread, so implementers
     * must post any UI work back themselves.
     */
    public interface CacheHandleListener {
        void onHandleCacheComplete(long cacheSize);
        void onHandleCacheNoPermission();
    }
}
