/*
 * Declares three clock readings behind one interface: wall-clock millis, elapsed realtime and
 * nanoTime, each supplied by the implementation.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
@com.google.android.gms.common.internal.ShowFirstParty
public interface try_ {
    @KeepForSdk
    long currentTimeMillis();

    @KeepForSdk
    long elapsedRealtime();

    @KeepForSdk
    long nanoTime();
}
