/*
 * Checks whether the calling thread runs the main Looper; a thread with no Looper gives false.
 */
package com.google.android.gms.common.util;

import android.os.Looper;

public final class MainThreadUtils {
   public static boolean isMainThread() {
      return Looper.getMainLooper() == Looper.myLooper();
   }
}
