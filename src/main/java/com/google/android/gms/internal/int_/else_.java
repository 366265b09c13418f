/*
 * Wraps an input stream in a long_ with the given limit, and holds a shared discarding char_
 * stream.
 */
package com.google.android.gms.internal.int_;

import java.io.InputStream;
import java.io.OutputStream;

public final class else_ {
    private static final OutputStream bKS;

    static {
        bKS = new char_();
    }

    public static InputStream do__4(InputStream in, long limit) {
        return new long_(in, limit);
    }
}
