/*
 * Null-safe check that a File exists as a regular file, not a directory.
 */
package tv.athena.util.file;

import java.io.File;

public final class FileChecker {

    private FileChecker() {
    }

    public static boolean isFileExists(File file) {
        return file != null && file.isFile();
    }
}
