/*
 * Stand-in for the JPush (jiguang) SDK's stream helper, which no registry serves: only the
 * member that the tree's part of the SDK calls.
 */
package cn.jiguang.util;

import java.io.Closeable;

public final class StreamUtils {

    private StreamUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // quietly
        }
    }
}
