/*
 * Returns the given reference unchanged, throwing a NullPointerException with no message when it
 * is null, so the check can be chained inline.
 */
package com.google.android.gms.internal.int_;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public final class byte_ {
    @NonNullDecl
    public static <T> T checkNotNull(@NonNullDecl T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
