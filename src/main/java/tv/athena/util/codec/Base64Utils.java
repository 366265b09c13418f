/*
 * Static pass-through to android.util.Base64.encodeToString, so its output and flags match that
 * class.
 */
package tv.athena.util.codec;

import android.util.Base64;

public final class Base64Utils {

    private Base64Utils() {
    }

    /** flags as in android.util.Base64. */
    public static String encodeToString(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }
}
