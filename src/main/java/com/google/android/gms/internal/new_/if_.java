/*
 * Sends each do_ call to the billing service as one Binder transaction. Every method gets a fresh
 * request from zza, which already holds the interface token, writes its arguments in a fixed
 * order, and hands the request to try__4 with a transaction code. try__4 recycles the request,
 * performs the call and throws any exception the service put in the reply. The method then reads
 * its int or Bundle result and recycles the reply, which it owns once try__4 returns.
 */
package com.google.android.gms.internal.new_;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder proxy implementation of the billing service interface.
 */
public final class if_ extends new_ implements do_ {
  /**
   * Package-private; for_.interface__2 builds one when the binder offers no local do_
   * implementation.
   */
  if_(IBinder iBinder) {
    // Uses the same descriptor that interface__2 passes to queryLocalInterface, and zza writes it
    // as the token at the head of every request.
    super(iBinder, "com.android.vending.billing.IInAppBillingService");
  }

  @Override
  public final int new__3(int apiVersion, String packageName, String type) throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(apiVersion);
    request.writeString(packageName);
    request.writeString(type);
    // The code selects the remote method, and after this call the request is already recycled and
    // must not be touched.
    Parcel reply = this.try__4(1, request);
    // try__4 has already consumed the exception header with readException, so the next int in the
    // reply is the result.
    int val = reply.readInt();
    // A successful try__4 leaves the reply to the caller, so each method recycles it once the
    // result is read.
    reply.recycle();
    return val;
  }

  @Override
  public final Bundle do__4(int apiVersion, String packageName, String type, Bundle querySkus)
      throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(3);
    request.writeString(packageName);
    request.writeString(type);
    // Bundles go out through byte_.do__5 and come back through byte_.do__4 with Bundle.CREATOR,
    // and every Bundle-carrying method here uses that same pair.
    byte_.do__5(request, querySkus);
    Parcel reply = this.try__4(2, request);
    Bundle val = byte_.do__4(reply, Bundle.CREATOR);
    reply.recycle();
    return val;
  }

  @Override
  public final Bundle do__8(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(3);
    request.writeString(packageName);
    request.writeString(sku);
    request.writeString(type);
    request.writeString(null);
    Parcel reply = this.try__4(3, request);
    Bundle buyIntent = byte_.do__4(reply, Bundle.CREATOR);
    reply.recycle();
    return buyIntent;
  }

  @Override
  public final Bundle do__6(int apiVersion, String packageName, String type, String continuationToken)
      throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(3);
    request.writeString(packageName);
    request.writeString(type);
    request.writeString(continuationToken);
    Parcel reply = this.try__4(4, request);
    Bundle val = byte_.do__4(reply, Bundle.CREATOR);
    reply.recycle();
    return val;
  }

  @Override
  public final int try__3(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(3);
    request.writeString(packageName);
    request.writeString(purchaseToken);
    Parcel reply = this.try__4(5, request);
    // The service's int reply is returned as is; no status check happens here, so callers must
    // interpret the code.
    int val = reply.readInt();
    reply.recycle();
    return val;
  }

  @Override
  public final Bundle do__10(int apiVersion, String packageName, List<String> skusList, String string1, String string2,
                                        String string3) throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(5);
    request.writeString(packageName);
    // writeStringList writes the list's size and then each entry in order, so the strings written
    // after it follow the last entry.
    request.writeStringList(skusList);
    request.writeString(string1);
    request.writeString(string2);
    request.writeString(null);
    Parcel reply = this.try__4(7, request);
    Bundle skuDetails = byte_.do__4(reply, Bundle.CREATOR);
    reply.recycle();
    return skuDetails;
  }

  @Override
  public final Bundle do__9(int apiVersion, String packageName, String string1, String string2,
                                             String string3, Bundle extra) throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(apiVersion);
    request.writeString(packageName);
    request.writeString(string1);
    request.writeString(string2);
    request.writeString(null);
    // Parcels are read in write order, so this Bundle has to stay after the three strings to line
    // up with what the service reads.
    byte_.do__5(request, extra);
    Parcel reply = this.try__4(8, request);
    Bundle val = byte_.do__4(reply, Bundle.CREATOR);
    reply.recycle();
    return val;
  }

  @Override
  public final Bundle do__7(int apiVersion, String packageName, String type, String continuationToken,
                                             Bundle extras) throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(6);
    request.writeString(packageName);
    request.writeString(type);
    request.writeString(continuationToken);
    byte_.do__5(request, extras);
    Parcel reply = this.try__4(9, request);
    Bundle val = byte_.do__4(reply, Bundle.CREATOR);
    reply.recycle();
    return val;
  }

  @Override
  public final int if__3(int apiVersion, String packageName, String purchaseData, Bundle extras)
      throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(7);
    request.writeString(packageName);
    request.writeString(purchaseData);
    byte_.do__5(request, extras);
    Parcel reply = this.try__4(10, request);
    int transactResultCode = reply.readInt();
    reply.recycle();
    return transactResultCode;
  }

  @Override
  public final Bundle if__4(int apiVersion, String packageName, String string1, String string2,
                                             Bundle extra) throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(8);
    request.writeString(packageName);
    request.writeString(string1);
    request.writeString(string2);
    byte_.do__5(request, extra);
    // Transaction codes are not one contiguous run: this method uses 801, do__5 and int__3 use 901
    // and 902, and no method here uses 6.
    Parcel reply = this.try__4(801, request);
    Bundle val = byte_.do__4(reply, Bundle.CREATOR);
    reply.recycle();
    return val;
  }

  @Override
  public final Bundle for__4(int apiVersion, String packageName, String type, String string,
                                        Bundle extras) throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(9);
    request.writeString(packageName);
    request.writeString(type);
    request.writeString(string);
    byte_.do__5(request, extras);
    Parcel reply = this.try__4(11, request);
    Bundle val = byte_.do__4(reply, Bundle.CREATOR);
    reply.recycle();
    return val;
  }

  @Override
  public final Bundle for__3(int apiVersion, String packageName, String type, Bundle extras)
      throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(9);
    request.writeString(packageName);
    request.writeString(type);
    byte_.do__5(request, extras);
    // Same request layout as for__4 without the second string; the different code, 12 instead of
    // 11, is what tells the two calls apart.
    Parcel reply = this.try__4(12, request);
    Bundle val = byte_.do__4(reply, Bundle.CREATOR);
    reply.recycle();
    return val;
  }

  @Override
  public final Bundle do__5(int apiVersion, String packageName, String string1, Bundle params,
                                             Bundle extra) throws RemoteException {
    Parcel request = this.zza();
    request.writeInt(10);
    request.writeString(packageName);
    request.writeString(string1);
    // params is written before extra, and swapping these two writes would put each Bundle in the
    // other's place on the remote side.
    byte_.do__5(request, params);
    byte_.do__5(request, extra);
    Parcel reply = this.try__4(901, request);
    Bundle val = byte_.do__4(reply, Bundle.CREATOR);
    reply.recycle();
    return val;
  }

  @Override
  public final Bundle int__3(int apiVersion, String packageName, String string, Bundle data) throws
      RemoteException {
    Parcel request = this.zza();
    request.writeInt(9);
    request.writeString(packageName);
    request.writeString(string);
    byte_.do__5(request, data);
    Parcel reply = this.try__4(902, request);
    Bundle val = byte_.do__4(reply, Bundle.CREATOR);
    reply.recycle();
    return val;
  }
}
