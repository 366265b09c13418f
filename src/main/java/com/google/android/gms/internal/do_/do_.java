package com.google.android.gms.internal.do_;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class do_ implements IInterface {

  private final IBinder aIR;
  private final String ajE;

  protected do_(IBinder binderBase, String interfaceDescriptor) {
    this.aIR = binderBase;
    this.ajE = interfaceDescriptor;
  }

  protected final Parcel Fj() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(this.ajE);
    return parcel;
  }

  @Override
  public IBinder asBinder() {
    return this.aIR;
  }

  /**
   * The request is always recycled here, so callers must not reuse it. The caller owns the
   * returned reply and must recycle it. If an exception escapes, the reply is recycled
   * before rethrowing.
   */
  protected final Parcel do__4(int transactionId, Parcel requestParcel) throws RemoteException {
    Parcel replyParcel = Parcel.obtain();
    try {
      this.aIR.transact(transactionId, requestParcel, replyParcel, 0);
      // Rethrows any exception the remote side wrote into the reply.
      replyParcel.readException();
    } catch (RuntimeException | RemoteException ex) {
      replyParcel.recycle();
      throw ex;
    } finally {
      requestParcel.recycle();
    }
    return replyParcel;
  }
}
