package com.google.android.gms.internal.new_;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for binder proxies.
 */
public class new_ implements IInterface {
  private final IBinder aIR;
  private final String ajE;

  protected new_(IBinder remote, String descriptor) {
    this.aIR = remote;
    this.ajE = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return this.aIR;
  }

  /**
   * @return a new Parcel object with interface token initialized to the descriptor of the proxy instance
   */
  protected final Parcel zza() {
    Parcel p = Parcel.obtain();
    p.writeInterfaceToken(this.ajE);
    return p;
  }

  /**
   * Transacts the request Parcel remotely and returns the reply Parcel. The request Parcel is always recycled; the
   * reply Parcel is recycled if the call fails with an exception.
   *
   * @param code the transaction code
   * @param request the request Parcel
   * @return the reply Parcel
   * @throws RemoteException if the remote call fails
   */
  protected final Parcel try__4(int code, Parcel request) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      // Flags 0 makes this a two-way call that blocks until the reply arrives.
      this.aIR.transact(code, request, reply, 0);
      // Rethrows any exception the service wrote into the reply, before callers read results.
      reply.readException();
      return reply;
    } catch (RuntimeException | RemoteException e) {
      reply.recycle();
      throw e;
    } finally {
      // Runs on every path, so callers must not reuse the request after this call.
      request.recycle();
    }
  }
}
