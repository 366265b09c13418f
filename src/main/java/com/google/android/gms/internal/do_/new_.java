/*
 * Interface that byte_ implements as a Binder proxy, with one remote call per method, each able to
 * throw RemoteException.
 */
package com.google.android.gms.internal.do_;

import android.os.IInterface;
import android.os.RemoteException;

public interface new_ extends IInterface {
  boolean IH() throws RemoteException;

  boolean advocare(boolean someboolean) throws RemoteException;

  String getId() throws RemoteException;
}
