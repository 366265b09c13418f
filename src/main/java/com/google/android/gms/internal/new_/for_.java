package com.google.android.gms.internal.new_;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stub for getting a local or remote billing service interface from a binder.
 */
public abstract class for_ extends int_ implements do_ {

  /**
   * @param iBinder An IBinder instance holding the billing service
   * @return The local interface or a proxy for it, or null if the binder is null
   */
  public static do_ interface__2(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }

    // A binder living in this process hands back its own implementation, which is used without
    // marshalling; anything else gets a proxy.
    IInterface localInterface = iBinder.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
    if (localInterface instanceof do_) {
      return (do_) localInterface;
    }

    return new if_(iBinder);
  }
}
