/*
 * Client-side Binder base with three ways to send a request built by zza(), which stamps the
 * stored descriptor: try__3 waits and hands back the reply, byte__3 waits and discards the reply
 * after checking it for a remote exception, and case__3 sends one-way without waiting.
 */
package com.google.android.gms.internal.if_;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class do_ implements IInterface {

    private final String ajE;
    private final IBinder aIR;

    protected do_(IBinder binder, String descriptor) {
        this.aIR = binder;
        this.ajE = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.aIR;
    }

    protected final Parcel zza() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.ajE);
        return parcel;
    }

    /**
     * The caller owns the returned reply and must recycle it. The request is always recycled here,
     * and the reply is too if an exception escapes.
     */
    protected final Parcel try__3(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.aIR.transact(code, request, reply, 0);
            reply.readException();
        }
        catch(RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        }
        finally {
            request.recycle();
        }

        return reply;
    }

    /**
     * For calls whose reply carries nothing but a possible exception; both parcels are recycled on
     * every path, including when transact or readException throws.
     */
    protected final void byte__3(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.aIR.transact(code, request, reply, 0);
            reply.readException();
        }
        finally {
            request.recycle();
            reply.recycle();
        }
    }

    protected final void case__3(int code, Parcel request) throws RemoteException {
        try {
            // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting for the remote side,
            // so there is no reply parcel and exceptions thrown remotely are not reported back to
            // this caller.
            this.aIR.transact(code, request, null, 1);
        }
        finally {
            request.recycle();
        }
    }
}
