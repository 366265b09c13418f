package com.template.util;

import java.io.File;

/**
 * File helpers of the editor and the music store: existence checks, text (JSON) files read and
 * written as UTF-8, copies. Failures give false or null instead of exceptions.
 */
public final class YYFileUtils {

    private YYFileUtils() {
    }

    /** Through BasicFileUtils: an empty file counts as missing. */
    public static boolean isFileExisted(String path) {
        return BasicFileUtils.isFileExisted(path);
    }

    /** The file name's extension with its dot, in lower case (".jpg"), or "" when it has none. */
    public static String getFileExtension(String path) {
        return path == null ? "" : BasicFileUtils.getFileExt(new File(path).getName());
    }

    /** Creates the file (and its folders) when missing; true when it exists afterwards. */
    public static boolean createFile(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }

    public static String readJsonData(String path) {
        return FileUtil.readFile(path);
    }

    public static boolean saveToFile(String content, String path) {
        return FileUtil.writeStringToFile(content, path);
    }

    public static boolean copyFile(String src, String dst) {
        return BasicFileUtils.copyFile(src, dst);
    }
}
