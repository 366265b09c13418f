/*
 * Static file-system helpers built on java.io: path checks, recursive delete, copying through one
 * 8 KB buffer loop, asset and zip extraction, UTF-8 text read and write, size totals and type
 * checks by suffix. Streams opened here are closed in finally blocks through safeClose, which logs
 * and swallows close errors. The string-path variants mostly catch IOException, log under TAG and
 * return false, null or "", while copyFile(File, File) and the private unZip let it propagate to
 * them. Writers such as copyFile, unZip and compressBitmap create missing parent folders before
 * writing.
 */
package com.template.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.zalsaza.toolbox.asset.AssetCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: existence checks, copy, delete, assets, zip, text and size.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static boolean checkIfFileExists(String path) {
        // Null or empty paths count as missing without touching the file system.
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return checkIfFileExists(path);
    }

    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Log.w(TAG, "safeClose: " + e);
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // File.delete only removes empty folders, so the contents go first; deleteSelf is false
        // here because the delete below removes the folder itself and its result is what gets
        // returned.
        if (file.isDirectory()) {
            redlDeleteDirWithFile(file, false);
        }
        return file.delete();
    }

    /**
     * Empties the folder; deleteSelf also removes the folder itself.
     */
    public static void deleteDirWithFile(String dirPath, boolean deleteSelf) {
        if (dirPath != null) {
            redlDeleteDirWithFile(new File(dirPath), deleteSelf);
        }
    }

    public static void deleteDirWithFileSync(String dirPath, boolean deleteSelf) {
        deleteDirWithFile(dirPath, deleteSelf);
    }

    /**
     * Recurses depth first: subfolders are always emptied and removed, while deleteSelf only
     * decides whether dir itself goes. Results of the single deletes are not checked, so anything
     * that can't be deleted simply stays.
     */
    public static void redlDeleteDirWithFile(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles is null when dir is not a folder or can't be read, so a plain file passed here
        // is only deleted when deleteSelf is true.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    redlDeleteDirWithFile(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    public static void createDirectoryIfNeeded(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void createParentDirectoryIfNeeded(String filePath) {
        // getParentFile is null for a bare file name, in which case nothing is created.
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Copies src to dest, making dest's folder when needed.
     */
    public static void copyFile(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            copy(in, out);
        } finally {
            // Runs even when opening dest or copying throws; both streams are closed and the
            // IOException still reaches the caller.
            safeClose(in);
            safeClose(out);
        }
    }

    /**
     * Returns false, and logs, when the copy fails.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        if (srcPath == null || destPath == null) {
            return false;
        }
        try {
            copyFile(new File(srcPath), new File(destPath));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile " + srcPath + " -> " + destPath + " failed: " + e);
            return false;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads 8 KB chunks until read returns -1; neither stream is closed here, which stays the
        // caller's job, and the final flush pushes out any buffered bytes.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * Copies the asset to dstFolder under the same name.
     */
    public static boolean copyAssets(Context context, String assetName, String dstFolder) {
        // assetName may hold subfolders, e.g. "a/b.json" lands at dstFolder/a/b.json, which is why
        // the parent of the full target is created rather than just dstFolder.
        File dest = new File(dstFolder, assetName);
        createParentDirectoryIfNeeded(dest.getAbsolutePath());
        return AssetCacheUtils.copyAssetToFile(context, assetName, dest.getAbsolutePath());
    }

    /**
     * Unpacks the zip asset into dir.
     */
    public static boolean copyAssetsAndUnZip(Context context, String assetName, String dir) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            // The asset stream goes straight into the zip reader, so no copy of the archive is
            // written to disk before unpacking.
            return unZip(in, dir);
        } catch (IOException e) {
            Log.e(TAG, "copyAssetsAndUnZip " + assetName + " failed: " + e);
            return false;
        } finally {
            safeClose(in);
        }
    }

    public static boolean unZip(String zipPath, String dir) {
        InputStream in = null;
        try {
            in = new FileInputStream(zipPath);
            return unZip(in, dir);
        } catch (IOException e) {
            Log.e(TAG, "unZip " + zipPath + " failed: " + e);
            return false;
        } finally {
            safeClose(in);
        }
    }

    private static boolean unZip(InputStream in, String dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        // Canonical paths resolve ".." and symbolic links, so the check below compares where each
        // entry really lands.
        String rootPath = new File(dir).getCanonicalPath();
        while ((entry = zip.getNextEntry()) != null) {
            File target = new File(dir, entry.getName());
            String targetPath = target.getCanonicalPath();
            // An entry whose path resolves outside dir, such as "../x", aborts the whole unpack
            // with an IOException; files written for earlier entries stay in place.
            if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator)) {
                throw new IOException("Zip entry outside target folder: " + entry.getName());
            }
            // Folder entries only create the folder; file entries may also arrive without a folder
            // entry of their own, which the parent creation below covers.
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            createParentDirectoryIfNeeded(target.getAbsolutePath());
            OutputStream out = new FileOutputStream(target);
            try {
                // ZipInputStream reports end of stream at the end of the current entry, so this
                // copies just that entry, and copy leaves zip open for the next getNextEntry.
                copy(zip, out);
            } finally {
                safeClose(out);
            }
        }
        // Only reached after every entry is written; any failure throws before this point instead
        // of returning false.
        return true;
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // Holds the whole file in memory and decodes it as UTF-8.
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            Log.e(TAG, "readFile " + path + " failed: " + e);
            return null;
        } finally {
            safeClose(in);
        }
    }

    public static boolean writeStringToFile(String content, String path) {
        // Null content returns false; append is false and createIfNeeded true, so the file is made
        // when missing and overwritten when present.
        return content != null && writeBytesToFile(new File(path), content.getBytes(UTF8), false, true);
    }

    /**
     * Writes data to file; append adds to the end, createIfNeeded makes the file and its folder.
     */
    public static boolean writeBytesToFile(File file, byte[] data, boolean append, boolean createIfNeeded) {
        if (file == null || data == null) {
            return false;
        }
        OutputStream out = null;
        try {
            // A missing file is only created when createIfNeeded is set; an existing one is
            // overwritten or appended to according to append.
            if (!file.exists()) {
                if (!createIfNeeded) {
                    return false;
                }
                createParentDirectoryIfNeeded(file.getAbsolutePath());
            }
            out = new FileOutputStream(file, append);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeBytesToFile " + file + " failed: " + e);
            return false;
        } finally {
            safeClose(out);
        }
    }

    /**
     * Reads through the application context; unlike readFile, a failure yields "" instead of null.
     */
    public static String getJsonFromAssets(String assetName) {
        InputStream in = null;
        try {
            in = RuntimeContext.getApplicationContext().getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            Log.e(TAG, "getJsonFromAssets " + assetName + " failed: " + e);
            return "";
        } finally {
            safeClose(in);
        }
    }

    public static boolean compressBitmap(Bitmap bitmap, String targetPath, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || targetPath == null) {
            return false;
        }
        createParentDirectoryIfNeeded(targetPath);
        return BitmapUtil.saveBitmap(bitmap, targetPath, quality, format);
    }

    public static boolean isImage(String pathOrType) {
        return endsWithAny(pathOrType, "jpg", "jpeg", "png", "webp", "bmp");
    }

    public static boolean isGif(String pathOrType) {
        return endsWithAny(pathOrType, "gif");
    }

    public static boolean isJpeg(String pathOrType) {
        return endsWithAny(pathOrType, "jpg", "jpeg");
    }

    public static boolean isPng(String pathOrType) {
        return endsWithAny(pathOrType, "png");
    }

    /**
     * Compares lower-cased text with bare suffixes, no dot required, so both "photo.PNG" and a
     * MIME type such as "image/png" count as PNG.
     */
    private static boolean endsWithAny(String value, String... suffixes) {
        if (value == null) {
            return false;
        }
        String lower = value.toLowerCase(Locale.ENGLISH);
        for (String suffix : suffixes) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static long getFileSize(File file) {
        return file == null || !file.exists() ? 0 : file.length();
    }

    /**
     * Bytes of a file, or of everything under a folder.
     */
    public static long getFileOrDirSize(String path) {
        // Sums file lengths recursively; folders add no length of their own, and a folder that
        // can't be listed adds nothing.
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileOrDirSize(child.getAbsolutePath());
            }
        }
        return size;
    }

    /**
     * Free space of the app's external cache storage in MB, -1 without one.
     */
    public static long getSdAvaliableSize() {
        return AppCacheFileUtil.getSDCacheAvailableSize();
    }

    /**
     * The app's cache folder, external when the storage is there.
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        // Falls back to the internal cache folder when external storage isn't mounted or
        // getExternalCacheDir returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    public static String formatFileSize(long size) {
        // Steps by 1024 with two decimals, e.g. 1536 gives "1.50KB" and 1048576 gives "1.00MB";
        // Locale.US keeps the decimal separator a dot.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
