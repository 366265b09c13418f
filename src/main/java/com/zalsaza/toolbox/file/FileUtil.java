package com.zalsaza.toolbox.file;

import java.io.File;

/**
 * Path checks of the media toolbox.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * True for a null or empty path and for one that names no existing file.
     */
    public static boolean isInvalidPath(String path) {
        return path == null || path.isEmpty() || !new File(path).exists();
    }
}
