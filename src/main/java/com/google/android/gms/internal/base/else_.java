/*
 * Handler subclass that adds nothing beyond three constructors that pass straight through to
 * Handler's own.
 */
package com.google.android.gms.internal.base;

import android.os.Handler;
import android.os.Looper;

public class else_ extends Handler {
    private static volatile goto_ bKK;

    public else_() {
    }

    public else_(Looper looper) {
        super(looper);
    }

    public else_(Looper looper, Callback callback) {
        super(looper, callback);
    }
}
