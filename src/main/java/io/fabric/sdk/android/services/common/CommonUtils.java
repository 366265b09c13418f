package io.fabric.sdk.android.services.common;

import android.content.Context;

import io.fabric.sdk.android.Fabric;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the Fabric SDK copy (missing from the tree), with the members its files call: the event
 * store's logging, closing, reading and copying streams, and hashes in hex.
 */
public class CommonUtils {
    /** Logs a step of the event store at debug level. */
    public static void concordia(Context context, String message) {
        Fabric.getLogger().d("Fabric", message);
    }

    /** Logs a failure of the event store with its cause. */
    public static void do__5(Context context, String message, Throwable th) {
        Fabric.getLogger().e("Fabric", message, th);
    }

    /** Closes the stream if there is one; a failure to close is logged under the given message. */
    public static void do__7(Closeable closeable, String message) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Fabric.getLogger().e("Fabric", message, e);
            }
        }
    }

    /** Copies the input to the output through the buffer until the input ends. */
    public static void do__9(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /** Closes the stream if there is one, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /** Reads the input to its end as UTF-8 text. */
    public static String const__2(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        do__9(in, out, new byte[1024]);
        return out.toString("UTF-8");
    }

    /** The SHA-1 of the text's UTF-8 bytes, in lower-case hex. */
    public static String sha1(String text) {
        try {
            return hexify(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Two lower-case hex digits a byte. */
    public static String hexify(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return hex.toString();
    }
}
