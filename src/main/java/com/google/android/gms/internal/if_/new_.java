/*
 * Handler subclass that adds no behavior; its three constructors pass straight through to the
 * matching Handler constructors.
 */
package com.google.android.gms.internal.if_;

import android.os.Handler;
import android.os.Looper;

public class new_ extends Handler {

    private static volatile try_ bKM;

    public new_() {
    }

    public new_(Looper looper) {
        super(looper);
    }

    public new_(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
