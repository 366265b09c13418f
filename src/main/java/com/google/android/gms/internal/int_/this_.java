/*
 * Abstract strategy for attaching a suppressed exception to another; class_ and const_ implement
 * it.
 */
package com.google.android.gms.internal.int_;

abstract class this_ {
    private static final Throwable[] bKV;

    public this_() {
        super();
    }

    public abstract void do__4(Throwable exception, Throwable suppressed);

    static {
        bKV = new Throwable[0];
    }
}
