package com.template.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * File helpers of the editor and the music store: existence checks, text (JSON) files read and
 * written as UTF-8, copies. Failures give false or null instead of exceptions.
 */
public final class YYFileUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private YYFileUtils() {
    }

    public static boolean isFileExisted(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** The extension with its dot (".jpg"), or "" when the name has none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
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
        try {
            InputStream in = new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return new String(out.toByteArray(), UTF_8);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveToFile(String content, String path) {
        try {
            createFile(path);
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(content.getBytes(UTF_8));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) {
        return FileUtil.copyFile(src, dst);
    }
}
