/*
 * Weak-reference key that compares throwables by identity, so one can key a map without keeping
 * the throwable alive.
 */
package com.google.android.gms.internal.int_;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class break_ extends WeakReference<Throwable> {

    private final int bKX;

    public break_(Throwable referent, ReferenceQueue<Throwable> queue) {
        super(referent, queue);
        if (referent == null) {
            throw new NullPointerException("The referent cannot be null");
        }
        // Captured at construction so the hash stays the same after the referent is collected,
        // which lets a cleared key still be found and removed from a hash map.
        this.bKX = System.identityHashCode(referent);
    }

    @Override
    public final int hashCode() {
        return bKX;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null || object.getClass() != this.getClass()) {
            return false;
        }
        if (this == object) {
            return true;
        }
        break_ wr = (break_) object;
        return bKX == wr.bKX && this.get() == wr.get();
    }
}
