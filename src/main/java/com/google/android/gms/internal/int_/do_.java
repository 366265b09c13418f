/*
 * Holds a static if_ executor factory, initially a for_ instance, which IM returns.
 */
package com.google.android.gms.internal.int_;

public final class do_ {
    private static final if_ bKN;
    private static volatile if_ bKO;

    static {
        bKN = new for_();
        bKO = do_.bKN;
    }

    public static if_ IM() {
        return do_.bKO;
    }
}
