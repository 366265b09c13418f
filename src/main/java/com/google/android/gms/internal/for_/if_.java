/*
 * Client-side Binder base for calls with no result: zza() starts a request stamped with the
 * descriptor, and zza(int, Parcel) sends it synchronously and rethrows any exception the remote
 * side wrote into the reply.
 */
package com.google.android.gms.internal.for_;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class if_ implements IInterface {

    private final IBinder zzb;
    private final String zzc;

    protected if_(IBinder binderBase, String str) {
        this.zzb = binderBase;
        this.zzc = str;
    }

    @Override
    public IBinder asBinder() {
        return this.zzb;
    }

    protected final Parcel zza() {
        Parcel obtainedParcel = Parcel.obtain();
        obtainedParcel.writeInterfaceToken(this.zzc);
        return obtainedParcel;
    }

    protected final void zza(int fnord1, Parcel fnord2) throws RemoteException {
        Parcel replyParcel = Parcel.obtain();
        try {
            this.zzb.transact(fnord1, fnord2, replyParcel, 0);
            replyParcel.readException();
        } finally {
            // Both parcels are recycled even when the call fails, so the caller must not reuse the
            // request.
            fnord2.recycle();
            replyParcel.recycle();
        }
    }
}
