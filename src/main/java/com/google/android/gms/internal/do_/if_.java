/*
 * Binder base whose asBinder and onTransact both throw NoSuchMethodError, so an instance can
 * neither return a binder nor answer any incoming transaction.
 */
package com.google.android.gms.internal.do_;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class if_ extends Binder implements IInterface {

  private static int_ bKo;

  @Override
  public IBinder asBinder() {
      throw new java.lang.NoSuchMethodError();
  }

  @Override
  public boolean onTransact(int someint, Parcel fromWhere, Parcel intoWhere, int andPerhapsFlags) throws RemoteException {
    throw new java.lang.NoSuchMethodError();
  }
}
