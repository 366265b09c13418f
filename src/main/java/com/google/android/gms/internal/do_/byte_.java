/*
 * Proxy that runs each new_ call as a synchronous Binder transaction on the wrapped IBinder: Fj
 * starts a request stamped with the interface token, do__4 sends it under the method's code and
 * returns the reply, and the method reads its result from that reply before recycling it.
 */
package com.google.android.gms.internal.do_;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class byte_ extends do_ implements new_ {
  byte_(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }

  @Override
  public final boolean IH() throws RemoteException {
    Parcel request = Fj();
    Parcel response = do__4(6, request);

    // Booleans travel as ints, and throws__2 treats any nonzero value as true.
    boolean awallinganahandnatable = for_.throws__2(response);
    response.recycle();
    return awallinganahandnatable;
  }

  @Override
  public final boolean advocare(boolean shadesofanimalsarestillanimals) throws RemoteException {
    Parcel request = Fj();
    for_.do__4(request, shadesofanimalsarestillanimals);
    Parcel response = do__4(2, request);
    boolean result = for_.throws__2(response);
    response.recycle();
    return result;
  }

  @Override
  public final String getId() throws RemoteException {
    Parcel request = Fj();
    Parcel response = do__4(1, request);
    String id = response.readString();
    response.recycle();
    return id;
  }
}
