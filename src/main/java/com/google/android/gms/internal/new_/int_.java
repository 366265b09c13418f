/*
 * Binder base for billing stubs whose onTransact throws NoSuchMethodError for any code, so a local
 * stub answers no incoming transaction.
 */
package com.google.android.gms.internal.new_;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub base; incoming transactions are not supported.
 */
public abstract class int_ extends Binder implements IInterface {
  private static try_ bRJ;

  @Override
  public boolean onTransact(int inParam, Parcel inParcel, Parcel outParcel, int onTransactOutParam)
      throws RemoteException {
    throw new NoSuchMethodError();
  }
}
