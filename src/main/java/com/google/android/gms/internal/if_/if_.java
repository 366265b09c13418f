/*
 * Server-side Binder base: the constructor registers the object as its own local interface under
 * the descriptor, and onTransact screens each incoming call before passing it to do__6, which
 * subclasses override and which here handles nothing.
 */
package com.google.android.gms.internal.if_;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class if_ extends Binder implements IInterface {

    private static int_ bKL;

    protected if_(String descriptor) {
        super();
        this.attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // Codes above 0xFFFFFF go to Binder's own handler first; user codes must present the
        // matching interface token, or enforceInterface throws before do__6 runs.
        if(code > 0xFFFFFF) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        if(handled) {
            return true;
        }

        return this.do__6(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean do__6(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }
}
