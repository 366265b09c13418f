/*
 * Encodes bytes to Base64 strings through android.util.Base64 and passes null through as null; the
 * methods differ only in the flag value given to encodeToString.
 */
package com.google.android.gms.common.util;

import android.util.Base64;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class Base64Utils {
   @KeepForSdk
   public static String encode(byte[] data) {
      return data == null?null:Base64.encodeToString(data, 0);
   }

   @KeepForSdk
   public static String encodeUrlSafe(byte[] data) {
      return data == null?null:Base64.encodeToString(data, 10);
   }

	@KeepForSdk
	public static String encodeUrlSafeNoPadding(byte[] data) {
	  return data == null?null:Base64.encodeToString(data, 11);
	}
}
