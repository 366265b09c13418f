/*
 * Handler subclass whose constructors mirror Handler's and whose dispatchMessage is final and just
 * calls Handler's, so subclasses cannot change how messages reach a callback or handleMessage.
 */
package com.google.android.gms.internal.int_;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class new_ extends Handler {

    private static volatile case_ zzc;

    public new_() {
    }

    public new_(Looper looper) {
        super(looper);
    }

    public new_(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    @Override
    public final void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }
}
