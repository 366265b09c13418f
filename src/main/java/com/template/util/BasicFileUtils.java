/*
 * Static helpers for Android external storage and local files: they check that storage is mounted
 * and has free space, split paths into directory, name and extension, map extensions to MIME types
 * through a fixed table, and create, rename, delete and copy files and directories. The MIME
 * lookup works because getFileExt returns the lowercased suffix with its dot, the same form as the
 * table keys. createFileOnSD runs the storage check and createDir before making the file, and
 * copyDir walks a tree, passing each plain file to copyFile.
 */
package com.template.util;

import android.os.Environment;
import android.os.StatFs;

import com.template.util.log.MLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BasicFileUtils {

    public static final String SPEEX_EXT = ".aud";
    public static final String JPG_EXT = ".jpg";
    public static final String ZIP_EXT = ".zip";

    private static final int MAX_BUFF_SIZE = 1 * 1024 * 1024;
    private static final int MIN_BUFF_SIZE = 4 * 1024;

    /**
     * Keys are lowercase and start with a dot so they match getFileExt output; the static block
     * fills the map once, and the code here only reads it afterwards.
     */
    private static Map<String, String> FILE_MIMES = new HashMap<>();

    static {
        FILE_MIMES.put(ZIP_EXT, "application/zip");
        FILE_MIMES.put(".bmp", "image/bmp");
        FILE_MIMES.put(".gif", "image/gif");
        FILE_MIMES.put(".jpe", "image/jpeg");
        FILE_MIMES.put(".jpeg", "image/jpeg");
        FILE_MIMES.put(JPG_EXT, "image/jpeg");
        FILE_MIMES.put(".png", "image/png");
        FILE_MIMES.put(".speex", "audio/speex");
        FILE_MIMES.put(".spx", "audio/speex");
        FILE_MIMES.put(SPEEX_EXT, "audio/speex");
    }

    public static boolean isSDCardMounted() {
        // Delegates to the free-space check, so this is true only when storage is mounted and at
        // least 10 KB is free.
        return availableMemInSDcard();
    }

    public static boolean availableMemInSDcard() {
        if (!externalStorageExist())
            return false;
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The block size is widened to long, so the product is computed in long; for example,
        // 4096-byte blocks × 3 available = 12288 bytes / 1024 = 12 KB, which passes the 10 KB
        // threshold.
        long freeKB = blockSize * availableBlocks / 1024;
        if (freeKB < 10) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean externalStorageExist() {
        String SDState = Environment.getExternalStorageState();
        // Any state other than mounted, such as read-only, counts as absent.
        if (!SDState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return false;
        } else {
            return true;
        }
    }

    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    public static String getFileExt(final String path) {
        // The last dot wins, and lowercasing makes "Photo.JPG" give ".jpg"; with no dot the empty
        // result has no MIME entry.
        int dot = path.lastIndexOf(".");
        if (dot == -1) {
            return "";
        }
        return path.toLowerCase().substring(dot);
    }

    public static String getFileName(String uri) {
        if (uri != null) {
            // With no slash, lastIndexOf gives -1, startIndex becomes 0 and the method returns
            // null; "a/b.png" gives "b.png", and a trailing slash gives "".
            int startIndex = uri.lastIndexOf("/") + 1;
            if (startIndex > 0) {
                return uri.substring(startIndex);
            }
        }
        return null;
    }

    public static String getFileMime(final String path) {
        final String fileExt = getFileExt(path);
        final String mime = FILE_MIMES.get(fileExt);
        if (mime != null) {
            return mime;
        }
        // Unknown or missing extensions fall back to the wildcard type.
        return "*/*";
    }

    public static void ensureDirExists(String path) {
        File f = new File(path);

        if (!f.exists()) {
            // mkdirs also creates missing parents; its result is ignored.
            f.mkdirs();
        }
    }

    // When addNoMedia is true, a ".nomedia" file hides the directory from media scanners
    public static void createDir(String dir, boolean addNoMedia) {
        BasicFileUtils.ensureDirExists(dir);
        if (addNoMedia) {
            File nomedia = new File(dir + "/.nomedia");
            try {
                // createNewFile returns false when the file already exists, so calling this again
                // is harmless.
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static File createFileOnSD(final String folder, final String fileName) {
        // Without mounted storage and free space, returns null without touching the disk.
        if (isSDCardMounted()) {
            BasicFileUtils.createDir(folder, true);
            final String filePath = folder + File.separator + fileName;
            final File file = new File(filePath);
            try {
                // An existing file is returned as is; creation failure or an exception gives null.
                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        return null;
                    }
                }
            } catch (IOException e) {
                MLog.error("YYFileUtils", "can not create file on SD card, path = " + filePath);
                return null;
            }
            return file;
        } else {
            return null;
        }
    }

    public static boolean isFileExisted(String srcPath) {
        if (StringUtils.isNullOrEmpty(srcPath)) {
            return false;
        }
        try {
            File file = new File(srcPath);
            // A zero-length file is reported as not existing.
            return (file.exists() && file.length() > 0);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDirOfFilePath(final String filePath) {
        if (StringUtils.isNullOrEmpty(filePath)) {
            return null;
        }

        // Uses the platform separator: "/sdcard/a/b.txt" gives "/sdcard/a", and a bare name gives
        // null.
        final int find = filePath.lastIndexOf(File.separatorChar);
        if (find == -1) {
            return null;
        }

        return filePath.substring(0, find);
    }

    public static void renameFile(String oldFile, String newFile) {
        try {
            // renameTo usually signals failure by returning false rather than throwing, so both
            // branches only log and the caller learns nothing.
            if (!new File(oldFile).renameTo(new File(newFile))) {
                MLog.error("YYFileUtils", "renameFile fail, oldFile = %s, newFile = %s", oldFile, newFile);
            }
        } catch (Exception e) {
            MLog.error("YYFileUtils", "renameFile fail, oldFile = %s, %s", oldFile, e);
        }
    }

    public static void removeDir(String path) {
        FileUtil.deleteFile(path);
    }

    public static void rm(String path) {
        FileUtil.deleteFile(path);
    }

    public static void copyDir(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return;
        }
        File[] files = src.listFiles();
        // listFiles returns null for a plain file or on an I/O error, so nothing is copied.
        if (files == null) {
            return;
        }
        File dest = new File(destPath);
        // create the destination directory if it is missing
        if (!dest.exists()) {
            dest.mkdirs();
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // 做递归调用
                copyDir(f.getPath() + "/", destPath + "/" + f.getName() + "/");
            } else {
                // The boolean result is ignored, so one failed file does not stop the rest.
                copyFile(f.getPath(), destPath + "/" + f.getName());
            }
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        try {
            // Any exception from the copy is logged and reported as false.
            FileUtil.copyFile(new File(srcPath), new File(destPath));
            return true;
        } catch (Exception e) {
            MLog.error("YYFileUtils", "jdoe copy file failed: %s", e);
            return false;
        }
    }
}
