/*
 * Base for client-side Binder proxies that keeps the remote IBinder and its interface descriptor.
 * II starts a request parcel with the descriptor token. for__3, int__3 and new__3 then send that
 * request, and each recycles it afterwards.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class do_ implements IInterface {
    private final String bKr;
    private final IBinder bKq;

    protected do_(IBinder iBinder, String str) {
        this.bKq = iBinder;
        this.bKr = str;
    }

    @Override
    public IBinder asBinder() {
        return this.bKq;
    }

    protected final Parcel II() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.bKr);
        return obtain;
    }

    /**
     * Returns the reply for the caller to read and recycle. readException rethrows any exception
     * the remote side wrote, and on failure the reply is recycled before rethrowing.
     */
    protected final Parcel for__3(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.bKq.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException | RemoteException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * For calls whose reply carries only status: the reply is checked for a remote exception and
     * then always recycled.
     */
    protected final void int__3(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.bKq.transact(i, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }

    // One-way call without a reply parcel.
    protected final void new__3(int i, Parcel parcel) throws RemoteException {
        try {
            // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting for the remote
            // side.
            this.bKq.transact(i, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
