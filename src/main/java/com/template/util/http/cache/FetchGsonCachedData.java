/*
 * Backs FetchData's cache hooks with a GsonFileCache for the given key and type, and leaves
 * loadFromRemote to subclasses. The delay constructor rebuilds the pipeline so it includes a
 * delayed cache item. A static helper finds and creates the shared HttpCache directory.
 */
package com.template.util.http.cache;

import com.template.util.BasicConfig;
import com.template.util.http.DiskCache;
import com.template.util.http.HttpResult;

import java.io.File;

/**
 * here is an example to fetch data from remote/cache based on a FetchData
 */
public abstract class  FetchGsonCachedData<R extends HttpResult> extends FetchData<R> {

    private GsonFileCache<R> mGsonFileCache;

    @Override
    protected void saveToCache(R result) {
        mGsonFileCache.saveToCache(result);
    }

    public FetchGsonCachedData(String key, Class<R> type) {
        mGsonFileCache = new GsonFileCache<>(key, type);
    }

    public FetchGsonCachedData(int stragety, String key, Class<R> type) {
        super(stragety);
        mGsonFileCache = new GsonFileCache<>(key, type);
    }

    public FetchGsonCachedData(String key, Class<R> type, long delayTime) {
        mGsonFileCache = new GsonFileCache<>(key, type);
        // Runs after the field is set, because loadData(long) reads the cache immediately.
        this.loadData(delayTime);
    }
    @Override
    protected R loadFromCache() {
        return mGsonFileCache.loadFromCache();
    }

    private static File sHttpCacheDir;
    public static File getHttpCacheDir() {
        // The remembered directory is reused only while it still exists; otherwise it is resolved
        // and created again.
        if (sHttpCacheDir != null && sHttpCacheDir.exists()) {
            return sHttpCacheDir;
        }
        File dir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "HttpCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        sHttpCacheDir = dir;
        return sHttpCacheDir;
    }

}
