/*
 * Holds the integer constants 1 and 2, with only bKQ public.
 */
package com.google.android.gms.internal.int_;

public final class try_ {
    private static final int bKP;
    public static final int bKQ;
    private static final int[] bKR;

    static {
        bKP = 1;
        bKQ = 2;
        bKR = new int[]{1, 2};
    }
}
