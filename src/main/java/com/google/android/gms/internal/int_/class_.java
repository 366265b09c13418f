/*
 * Records suppressed exceptions in a catch_ table keyed weakly by the outer throwable, rejecting
 * self-suppression and null before appending to that throwable's shared list.
 */
package com.google.android.gms.internal.int_;

final class class_ extends this_ {
    private final catch_ bLa;

    class_() {
        this.bLa = new catch_();
    }

    @Override
    public final void do__4(Throwable exception, Throwable suppressed) {
        if (suppressed == exception) {
            throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
        }
        if (suppressed == null) {
            throw new NullPointerException("The suppressed exception cannot be null.");
        }
        bLa.do__4(exception, true).add(suppressed);
    }
}
