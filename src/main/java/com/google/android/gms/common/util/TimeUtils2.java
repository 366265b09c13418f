/*
 * Converts milliseconds to whole seconds by truncating, so 1999 gives 1; -1 passes through
 * unchanged.
 */
package com.google.android.gms.common.util;

import java.util.regex.Pattern;

public final class TimeUtils2 {
   private static Pattern timePattern;

   public static int toSeconds(int millis) {
      return millis == -1?-1:millis / 1000;
   }
}
