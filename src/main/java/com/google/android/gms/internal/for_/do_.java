/*
 * Server-side Binder base: the constructor registers the object as its own local interface under a
 * descriptor, and onTransact checks each incoming call before handing it to dispatchTransaction,
 * which subclasses override and which here reports every code as unhandled.
 */
package com.google.android.gms.internal.for_;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class do_ extends Binder implements IInterface {

    private static for_ zza;

    protected do_(String str) {
        this.attachInterface(this, str);
    }

    @Override
    public boolean onTransact(int i, Parcel fnord1, Parcel fnord2, int fnord3) throws RemoteException {
        boolean result = false;
        // Codes above 0xFFFFFF lie past the user call range, so Binder's own handler tries them
        // first, while lower codes must carry the matching interface token or enforceInterface
        // throws.
        if (i > 0xFFFFFF) {
            result = super.onTransact(i, fnord1, fnord2, fnord3);
        } else {
            fnord1.enforceInterface(this.getInterfaceDescriptor());
        }
        if (result) {
            return true;
        }
        return dispatchTransaction(i, fnord1, fnord2, fnord3);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(int fnord0, Parcel fnord1, Parcel fnord2, int fnord3) throws RemoteException {
        return false;
    }
}
