/*
 * Reports device traits from Android system features and the build type. The watch, cn.google and
 * IoT answers are computed on the first call and kept in static Boolean fields, so the Context
 * passed first decides them for the whole process. isWearableDevice combines the cached watch and
 * cn.google answers with the SDK level.
 */
package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class DeviceUtils2 {
   private static Boolean sIsWatch;
   private static Boolean sIsCnGoogle;
   private static Boolean sIsIoT;

   private DeviceUtils2() {
   }

   @TargetApi(20)
   @KeepForSdk
   public static boolean isWatch(Context context) {
      // Null marks a value not yet computed; below SDK 20 the answer is false without asking the
      // PackageManager.
      if(sIsWatch == null) {
         sIsWatch = Boolean.valueOf(VersionUtils.isAtLeastKitKatWatch() && context.getPackageManager().hasSystemFeature("android.hardware.type.watch"));
      }

      return sIsWatch.booleanValue();
   }

   @TargetApi(26)
   @KeepForSdk
   public static boolean isWearableDevice(Context context) {
      // True for a watch below SDK 24, or for a cn.google watch below 26; a cn.google watch on SDK
      // 25 gives true, and on 26 gives false.
      return isWatch(context) && (!VersionUtils.isAtLeastN() || isCnGoogle(context) && !VersionUtils.isAtLeastO());
   }

   @TargetApi(21)
   @KeepForSdk
   public static boolean isCnGoogle(Context context) {
      if(sIsCnGoogle == null) {
         sIsCnGoogle = Boolean.valueOf(VersionUtils.isAtLeastLollipop() && context.getPackageManager().hasSystemFeature("cn.google"));
      }

      return sIsCnGoogle.booleanValue();
   }

   public static boolean isIoT(Context context) {
      if(sIsIoT == null) {
         sIsIoT = Boolean.valueOf(context.getPackageManager().hasSystemFeature("android.hardware.type.iot") || context.getPackageManager().hasSystemFeature("android.hardware.type.embedded"));
      }

      return sIsIoT.booleanValue();
   }

   @KeepForSdk
   public static boolean isUserBuild() {
      return "user".equals(Build.TYPE);
   }
}
