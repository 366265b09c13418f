/*
 * Callback taking two values of independent types and returning nothing.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface BiConsumerCompat<T, U> {
   @KeepForSdk
   void accept(T object1, U object2);
}
