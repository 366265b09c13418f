package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.do_;

/**
 * Groups the three system time sources behind one replaceable interface.
 */
@do_
@com.google.android.gms.common.internal.switch_
public interface try_ {
    @do_
    long currentTimeMillis();

    @do_
    long elapsedRealtime();

    @do_
    long nanoTime();
}
