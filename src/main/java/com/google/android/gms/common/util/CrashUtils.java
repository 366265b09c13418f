/*
 * addToDropBox delegates to addToDropBoxInternal with a fixed flag value. That method checks that
 * the context and throwable are non-null and returns false. Any exception thrown inside it is
 * logged under the CrashUtils tag and also yields false.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.os.DropBoxManager;
import android.util.Log;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class CrashUtils {
   private static final String[] ignoredPackagePrefixes = new String[]{"android.", "com.android.", "dalvik.", "java.", "javax."};
   private static DropBoxManager sDropBoxManager = null;
   private static boolean sDropBoxAvailable = false;
   private static int sCachedSdkInt = -1;
   @javax.annotation.concurrent.GuardedBy("CrashUtils.class")
   private static int sSuppressedCount = 0;
   @javax.annotation.concurrent.GuardedBy("CrashUtils.class")
   private static int sSkippedCount = 0;

   @KeepForSdk
   public static boolean addToDropBox(Context context, Throwable throwable) {
      return addToDropBoxInternal(context, throwable, 536870912);
   }

   private static boolean addToDropBoxInternal(Context context, Throwable throwable, int flags) {
      try {
         com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
         com.google.android.gms.common.internal.Preconditions.checkNotNull(throwable);
         return false;
      } catch (Exception e) {
         Log.e("CrashUtils", "Error adding exception to DropBox!", e);
         return false;
      }
   }
}
