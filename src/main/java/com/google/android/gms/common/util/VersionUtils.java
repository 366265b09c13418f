/*
 * Answers whether the device's Build.VERSION.SDK_INT reaches fixed API levels. Each method
 * compares against one threshold with >=, and two methods return true unconditionally.
 */
package com.google.android.gms.common.util;

import android.os.Build;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
@StaticMarker
public final class VersionUtils {
   private VersionUtils() {
   }

   @KeepForSdk
   public static boolean isLegacyCompatible() {
      return true;
   }

   @KeepForSdk
   public static boolean isModernCompatible() {
      return true;
   }

   @KeepForSdk
   public static boolean isAtLeastIceCreamSandwichMr1() {
      return Build.VERSION.SDK_INT >= 15;
   }

   @KeepForSdk
   public static boolean isAtLeastJellyBean() {
      return Build.VERSION.SDK_INT >= 16;
   }

   @KeepForSdk
   public static boolean isAtLeastJellyBeanMr1() {
      return Build.VERSION.SDK_INT >= 17;
   }

   @KeepForSdk
   public static boolean isAtLeastJellyBeanMr2() {
      return Build.VERSION.SDK_INT >= 18;
   }

   @KeepForSdk
   public static boolean isAtLeastKitKat() {
      return Build.VERSION.SDK_INT >= 19;
   }

   @KeepForSdk
   public static boolean isAtLeastKitKatWatch() {
      return Build.VERSION.SDK_INT >= 20;
   }

   /**
    * The thresholds skip some levels, so a device at 22 answers true here but false for
    * isAtLeastMarshmallow.
    */
   @KeepForSdk
   public static boolean isAtLeastLollipop() {
      return Build.VERSION.SDK_INT >= 21;
   }

   @KeepForSdk
   public static boolean isAtLeastMarshmallow() {
      return Build.VERSION.SDK_INT >= 23;
   }

   @KeepForSdk
   public static boolean isAtLeastN() {
      // SDK_INT 25 passes this check but fails isAtLeastO, which needs 26; no separate check
      // exists for 25.
      return Build.VERSION.SDK_INT >= 24;
   }

   @KeepForSdk
   public static boolean isAtLeastO() {
      return Build.VERSION.SDK_INT >= 26;
   }

   @KeepForSdk
   public static boolean isAtLeastP() {
      return Build.VERSION.SDK_INT >= 28;
   }
}
