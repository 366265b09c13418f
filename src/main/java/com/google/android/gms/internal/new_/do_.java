/*
 * Declares the in-app billing calls as a Binder interface, so callers work the same whether
 * for_.interface__2 hands back a local implementation or an if_ proxy for a remote binder. Every
 * method takes an API version and the calling package name first, and declares RemoteException for
 * a failed cross-process call. Three methods return an int read straight from the reply, and the
 * others return a Bundle.
 */
package com.google.android.gms.internal.new_;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The java interface for the server side IPC method calls.
 */
public interface do_ extends IInterface {
  int new__3(int apiVersion, String packageName, String type) throws RemoteException;

  Bundle do__4(int apiVersion, String packageName, String type, Bundle querySkus)
      throws RemoteException;

  Bundle do__8(int apiVersion, String packageName, String sku, String type,
                      String developerPayload) throws RemoteException;

  Bundle do__6(int apiVersion, String packageName, String type, String continuationToken)
      throws RemoteException;

  int try__3(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

  /**
   * In if_ the whole skusList goes out as a single string list value within one transaction.
   */
  Bundle do__10(int apiVersion, String packageName, List<String> skusList, String string1, String string2, String string3)
      throws RemoteException;

  Bundle do__9(int apiVersion, String packageName, String string1, String string2, String string3, Bundle extra)
      throws RemoteException;

  Bundle do__7(int apiVersion, String packageName, String type, String continuationToken, Bundle extras)
      throws RemoteException;

  int if__3(int apiVersion, String packageName, String purchaseData, Bundle extras) throws RemoteException;

  Bundle if__4(int apiVersion, String packageName, String string1, String string2, Bundle extra)
      throws RemoteException;

  Bundle for__4(int apiVersion, String packageName, String type, String string, Bundle extras)
      throws RemoteException;

  Bundle for__3(int apiVersion, String packageName, String type, Bundle extras) throws RemoteException;

  Bundle do__5(int apiVersion, String packageName, String string1, Bundle params, Bundle extra)
      throws RemoteException;

  Bundle int__3(int apiVersion, String packageName, String string, Bundle data) throws RemoteException;
}
