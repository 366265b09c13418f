/*
 * Non-instantiable class with a private constructor and no other members.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
@StaticMarker
public class MiscUtils {
   private MiscUtils() {
   }
}
