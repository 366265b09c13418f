/*
 * Static file helpers that check a path, find the app's cache folder, and create, write or copy
 * files. Every check goes through isFileExist, so a null or empty path counts as absent instead of
 * throwing. writeToFile and copyFile first call createFile, which makes any missing parent folders
 * and an empty file, and only then open an output stream. Each failure is logged and returned as
 * false rather than thrown.
 */
package com.zalsaza.toolbox.asset;

import android.content.Context;

import com.zalsaza.toolbox.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File helpers of the media toolbox.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * Null and empty paths short-circuit to false before any File is made.
     */
    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return isFileExist(path);
    }

    public static boolean isReadable(String path) {
        return isFileExist(path) && new File(path).canRead();
    }

    public static boolean isFileWritable(String path) {
        return isFileExist(path) && new File(path).canWrite();
    }

    /**
     * The external cache folder of the app, or the internal one when there is none.
     */
    public static String getDiskCacheDir(Context context) {
        // getExternalCacheDir gives null when the external storage is unavailable, so the internal
        // cache folder is the fallback and the result is never built from null.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static boolean createDirs(String path) {
        File dir = new File(path);
        // Succeeds when the path is already a folder; otherwise mkdirs must create it together
        // with any missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Makes the file (and its folder) when it does not exist yet.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        // An existing file counts as success and is left as it is, so writeToFile and copyFile
        // then overwrite its content.
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        // A missing parent folder is made first, because createNewFile throws when its folder does
        // not exist; a parent that cannot be made gives false.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Logger.error(TAG, "createFile " + path + " failed: " + e.getMessage());
            return false;
        }
    }

    public static boolean writeToFile(String path, String content) {
        if (!createFile(path)) {
            return false;
        }
        // FileOutputStream without append mode truncates the file, so the content replaces what
        // was there; try-with-resources closes the writer on both the success and the failure
        // path.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "writeToFile " + path + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies the file at from over the file at to.
     */
    public static boolean copyFile(String from, String to) {
        if (!isFileExist(from) || !createFile(to)) {
            return false;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 8192
            // bytes is written exactly as read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "copy " + from + " to " + to + " failed: " + e.getMessage());
            return false;
        }
    }
}
