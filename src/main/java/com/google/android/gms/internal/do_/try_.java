/*
 * Turns an IBinder into a new_: null gives null, a local new_ registered under the descriptor is
 * used directly, and otherwise a byte_ proxy wraps the binder.
 */
package com.google.android.gms.internal.do_;

import android.os.IBinder;
import android.os.IInterface;

public abstract class try_ extends if_ implements new_ {

  public static new_ strictfp__2(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    if (iInterface instanceof new_) {
      return (new_) iInterface;
    }
    return new byte_(iBinder);
  }
}
