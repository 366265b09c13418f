/*
 * Base for server-side Binder stubs. attachInterface registers this object under the descriptor,
 * and asBinder returns the object itself. Incoming calls pass through onTransact to
 * dispatchTransaction, which subclasses override and which by default reports every code as
 * unhandled.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class if_ extends Binder implements IInterface {
    private static int_ bKs;

    protected if_(String str) {
        attachInterface(this, str);
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        boolean z = false;
        // Codes above the user range go to the framework; others must carry our descriptor.
        if (i > 16777215) {
            z = super.onTransact(i, parcel, parcel2, i2);
        } else {
            // enforceInterface throws SecurityException when the caller's token differs from this
            // stub's descriptor.
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        if (z) {
            return true;
        }
        // Any user-range code, and any framework code that super left unhandled, falls through to
        // here.
        return dispatchTransaction(i, parcel, parcel2, i2);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        return false;
    }
}
