/*
 * Holds a nested static class whose only state is a private adi instance, created once for each
 * nested object when it is constructed.
 */
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.ads.adi;

@VisibleForTesting
public final class int_ {

    @VisibleForTesting
    public static final class do_ {
        private final adi auZ = new adi();
    }

}
