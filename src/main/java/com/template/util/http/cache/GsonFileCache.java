/*
 * Stores one value per key as a JSON file named by the key, in the directory of the chosen cache
 * file type, using GsonUtil.DEFAULT. It reads the value back with the stored Type, so generic
 * types survive. I/O and JSON errors are logged and swallowed: a failed save leaves the file as
 * far as it got, and a failed load returns null.
 */
package com.template.util.http.cache;

import com.google.gson.JsonParseException;
import com.template.util.AppCacheFileUtil;
import com.template.util.FileUtil;
import com.template.util.GsonUtil;
import com.template.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;

/**
 * NOTE: Do Not cache base on raw json string
 * CacheFileType Is CacheDir CACHE
 */
public class GsonFileCache<T> extends BaseCache<T> {

    /**
     * A Type rather than a Class, so a parameterized type can be passed.
     */
    private Type typeOfT;
    private AppCacheFileUtil.CacheFileType mFileType;

    /**
     * @param key    key of cache
     * @param tpye   cache data class type
     * @param caType cache file field type
     */
    public GsonFileCache(String key, Type tpye, AppCacheFileUtil.CacheFileType caType) {
        super(key);
        typeOfT = tpye;
        mFileType = caType;
    }

    public GsonFileCache(String key, Type tpye) {
        this(key, tpye, AppCacheFileUtil.CacheFileType.SIMPLE_CACHE_CACHE);
    }

    @Override
    public void saveToCache(T result) {
        long start = System.currentTimeMillis();
        OutputStreamWriter writer = null;
        FileOutputStream fos = null;

        try {
            File cacheFile = new File(mFileType.cacheDir(), getKey());
            // Opening truncates any earlier file for the same key, so a write that fails midway
            // leaves a partial file that a later load fails to parse and turns into null.
            fos = new FileOutputStream(cacheFile);
            // No charset is given here or in the reader, so both use the platform default and
            // match each other.
            writer = new OutputStreamWriter(new BufferedOutputStream(fos));
            GsonUtil.DEFAULT.toJson(result, writer);
            writer.flush();
        } catch (IOException e) {
            MLog.warn(TAG, "%s SaveToCache Failed %s", getKey(), e);
        } catch (JsonParseException e) {
            MLog.warn(TAG, "%s SaveToCache Failed %s", getKey(), e);
        } finally {
            FileUtil.safeClose(writer);
            FileUtil.safeClose(fos);
        }
        MLog.warn(TAG, "%s SaveToCache BUFFER  %s", getKey(), String.valueOf(System.currentTimeMillis() - start));
    }

    @Override
    public T loadFromCache() {
        File cacheFile = new File(mFileType.cacheDir(), getKey());
        // A missing or zero-length file returns null without being opened.
        if (!cacheFile.exists() || cacheFile.length() <= 0) {
            MLog.info(TAG, "Failed to Restore Cache %s, File Not Exists!", getKey());
            return null;
        }
        long start = System.currentTimeMillis();
        FileInputStream fis = null;
        InputStreamReader reader = null;
        try {
            fis = new FileInputStream(cacheFile);
            reader = new InputStreamReader(new BufferedInputStream(fis));
            Object cache = GsonUtil.DEFAULT.fromJson(reader, typeOfT);
            // The cast is unchecked, so a mismatched stored type surfaces only where the caller
            // uses the value.
            return (T) cache;
        } catch (IOException e) {
            MLog.warn(TAG, "%s loadFromCache Failed %s", getKey(), e);
        } catch (JsonParseException e) {
            MLog.warn(TAG, "%s loadFromCache Failed %s", getKey(), e);
        } finally {
            // The finally block also runs on a successful return, so the elapsed time is logged
            // for every read that gets past the existence check.
            FileUtil.safeClose(fis);
            FileUtil.safeClose(reader);
            MLog.debug(TAG, "loadFromCache %s -> %d", getKey(), System.currentTimeMillis() - start);
        }
        return null;
    }
}
