/*
 * Computes MD5 digests with MessageDigest, reading streams in 8 KB chunks, and renders them as
 * lower-case hex or, for files, Base64. Plain file hex comes from tv.athena's Md5Utils, while the
 * Base64 and asset variants use the local digest and fileDigest path. Unreadable or missing input
 * yields "" rather than an exception.
 */
package com.template.util;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tv.athena.util.file.Md5Utils;

/**
 * MD5 digests of text, files and assets; "" when the input can't be read.
 */
public class MD5Utils {

    /**
     * Creates a new MessageDigest on each call, since an instance holds running state; the checked
     * exception is turned into an unchecked one.
     */
    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(InputStream in) throws IOException {
        MessageDigest digest = md5();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
        }
        return digest.digest();
    }

    private static byte[] fileDigest(File file) {
        // Folders and missing files return null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return digest(in);
        } catch (IOException e) {
            return null;
        } finally {
            FileUtil.safeClose(in);
        }
    }

    private static String hex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
            // "ff" and every byte gives exactly two digits.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String getMD5String(String text) {
        // Null text gives "", the same value used for read failures elsewhere here.
        return text == null ? "" : hex(md5().digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    public static String getFileMD5String(File file) {
        String md5 = Md5Utils.fileMd5(file);
        // A null from Md5Utils is mapped to "" so callers see one failure value.
        return md5 == null ? "" : md5;
    }

    public static String fileMd5(File file) {
        return getFileMD5String(file);
    }

    /**
     * Base64 of the file's MD5 bytes (as storage services send it).
     */
    public static String getFileMD5Base64String(File file) {
        byte[] bytes = fileDigest(file);
        // NO_WRAP keeps the Base64 on one line without a trailing newline; the 16 digest bytes
        // become 24 characters.
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String getAssetsFileMD5(String assetName) {
        InputStream in = null;
        try {
            in = RuntimeContext.getApplicationContext().getAssets().open(assetName);
            return hex(digest(in));
        } catch (IOException e) {
            return "";
        } finally {
            FileUtil.safeClose(in);
        }
    }
}
