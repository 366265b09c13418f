package com.zalsaza.audio;

import com.zalsaza.toolbox.log.Logger;

import java.io.File;
import java.security.MessageDigest;

/**
 * Where decoded audio is cached as WAV: one file per source path and output format, in the
 * audio_cache folder of the app's temp folder. A cache is written under a temp name and only
 * becomes the cache file when it is committed complete.
 */
public class AudioCacheManager {
    private static final String TEMP_SUFFIX = ".tmp";
    private static final AudioCacheManager sInstance = new AudioCacheManager();

    public static AudioCacheManager getInstance() {
        return sInstance;
    }

    private File cacheDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "audio_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * The cache file for the source at this format, or null when there is no cache folder.
     */
    public String getCachePath(String path, int sampleRate, int channels) {
        File dir = cacheDir();
        if (dir == null || path == null) {
            return null;
        }
        return new File(dir, key(path + "|" + sampleRate + "|" + channels) + ".wav").getAbsolutePath();
    }

    public String getTempCachePath(String path, int sampleRate, int channels) {
        String cachePath = getCachePath(path, sampleRate, channels);
        return cachePath == null ? null : cachePath + TEMP_SUFFIX;
    }

    /**
     * Renames a complete temp cache to its cache file.
     */
    public boolean commitCache(String tempPath) {
        if (tempPath == null || !tempPath.endsWith(TEMP_SUFFIX)) {
            return false;
        }
        File target = new File(tempPath.substring(0, tempPath.length() - TEMP_SUFFIX.length()));
        boolean done = new File(tempPath).renameTo(target);
        if (!done) {
            Logger.error("AudioCacheManager", "commit cache failed: " + tempPath);
        }
        return done;
    }

    private static String key(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
