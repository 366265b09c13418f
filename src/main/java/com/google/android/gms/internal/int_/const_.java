/*
 * Implements this_ by delegating directly to Throwable.addSuppressed.
 */
package com.google.android.gms.internal.int_;

final class const_ extends this_ {
    @Override
    public final void do__4(Throwable throwable, Throwable ex) {
        throwable.addSuppressed(ex);
    }
}
