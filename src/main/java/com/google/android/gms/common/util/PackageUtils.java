/*
 * Reads facts about installed packages through PackageManager: the integer under the
 * com.google.android.gms.version metadata key, and one bit of the application flags. Lookups of
 * unknown packages end in -1 or false instead of throwing.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class PackageUtils {
   private PackageUtils() {
   }

   @KeepForSdk
   public static int getMetaDataVersion(Context context, String packageName) {
      PackageInfo info = getPackageInfoOrNull(context, packageName);
      if(info != null && info.applicationInfo != null) {
         Bundle metaData = info.applicationInfo.metaData;
         // -1 covers every missing step: package not found, no application info, no metadata
         // bundle, or no entry under the key.
         return metaData == null?-1:metaData.getInt("com.google.android.gms.version", -1);
      } else {
         return -1;
      }
   }

   @Nullable
   private static PackageInfo getPackageInfoOrNull(Context context, String packageName) {
      try {
         PackageManager packageManager = context.getPackageManager();
         // Only NameNotFoundException is caught; other exceptions from the PackageManager
         // propagate to the caller.
         return packageManager.getPackageInfo(packageName, 128);
      } catch (PackageManager.NameNotFoundException e) {
         return null;
      }
   }

   public static boolean isSystemPackage(Context context, String packageName) {
      "com.google.android.gms".equals(packageName);
      int flags;
      try {
         flags = context.getPackageManager().getApplicationInfo(packageName, 0).flags;
      } catch (PackageManager.NameNotFoundException e) {
         return false;
      }

      // True when the tested bit is set in ApplicationInfo.flags.
      return (flags & 2097152) != 0;
   }

   @KeepForSdk
   public static boolean isFeatureEnabled() {
      return false;
   }
}
