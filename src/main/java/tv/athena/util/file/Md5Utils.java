/*
 * Computes a file's MD5 digest as a lowercase hexadecimal string. Two tolerant wrappers, one
 * taking a path and one a File, catch exceptions and return an empty string. Both lead into
 * getFileMD5String, which streams the file through a digest and hands the raw digest bytes to
 * bufferToHex.
 */
package tv.athena.util.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * A null or empty path returns an empty string, and a caught exception also gives an empty
     * string. A path to a file that does not exist returns null, passed straight through from
     * getFileMd5String.
     */
    public static String getFileMd5OrEmpty(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try {
            return getFileMd5String(path);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String fileMd5(File file) {
        if (file == null) {
            return "";
        }
        try {
            return getFileMD5String(file);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null, not an empty string, for a null or empty path. An IOException from reading
     * reaches the caller.
     */
    public static String getFileMd5String(String path) throws IOException {
        if (path == null || path.length() == 0) {
            return null;
        }
        return getFileMD5String(new File(path));
    }

    /**
     * Returns null when the file is missing or MD5 is unavailable. Reading goes on until read
     * returns -1 at end of stream, and each chunk of up to 4096 bytes updates the digest, so the
     * later digest call covers the whole file.
     */
    public static String getFileMD5String(File file) throws IOException {
        if (file == null || !file.exists()) return null;

        MessageDigest digest = null;
        FileInputStream in = null;
        DigestInputStream dis = null;
        byte buffer[] = new byte[4096];
        String md5String = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            dis = new DigestInputStream(in, digest);

            // Reading through the stream feeds the digest
            while (dis.read(buffer) > 0) ;

            md5String = bufferToHex(dis.getMessageDigest().digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here even when reading throws.
            if (in != null) {
                in.close();
            }
            if (dis != null) {
                dis.close();
            }
        }
        return md5String;
    }

    private static String bufferToHex(byte bytes[]) {
        if (bytes == null) {
            return null;
        }
        return bufferToHex(bytes, 0, bytes.length);
    }

    /**
     * Encodes n bytes starting at offset m, two hex digits per byte, so an MD5 digest of 16 bytes
     * gives 32 characters. If m + n runs past the array end, an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private static String bufferToHex(byte bytes[], int m, int n) {
        if (bytes == null || m < 0 || n < 0) {
            return null;
        }
        StringBuilder stringbuffer = new StringBuilder(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++) {
            // Masking with 0xff maps a signed byte into 0..255, so -1 becomes ff rather than
            // ffffffff. The value 10 becomes a and is padded to 0a below.
            String temp = Integer.toHexString(bytes[l] & 0xff);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            stringbuffer.append(temp);
        }
        return stringbuffer.toString();
    }
}
