/*
 * Tests whether a string is null, empty or only whitespace.
 */
package com.google.android.gms.common.util;

import android.support.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.regex.Pattern;

@KeepForSdk
@StaticMarker
public class StringUtils2 {
   private static final Pattern variablePattern = Pattern.compile("\\$\\{(.*?)\\}");

   private StringUtils2() {
   }

   @KeepForSdk
   public static boolean isBlank(@Nullable String value) {
      // trim strips characters up to U+0020, so a string of spaces and tabs counts as blank.
      return value == null || value.trim().isEmpty();
   }
}
