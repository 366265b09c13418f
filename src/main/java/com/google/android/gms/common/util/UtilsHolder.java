/*
 * Non-instantiable class declaring only a private constructor.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class UtilsHolder {
   private UtilsHolder() {
   }
}
