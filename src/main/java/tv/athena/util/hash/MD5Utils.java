package tv.athena.util.hash;

import java.io.File;

import tv.athena.util.file.Md5Utils;

public final class MD5Utils {

    private MD5Utils() {
    }

    /** The file's MD5 in hex, "" when it can't be read. */
    public static String fileMd5(File file) {
        return Md5Utils.fileMd5(file);
    }
}
