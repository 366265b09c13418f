// Stand-in for an internal Handler class of Google Play services, which no registry serves under
// this name: a plain Handler on the given looper (the only use is posting Runnables).
package com.google.android.gms.internal.ipcstub;

import android.os.Handler;
import android.os.Looper;

public class new_ extends Handler {
    public new_(Looper looper) {
        super(looper);
    }
}
