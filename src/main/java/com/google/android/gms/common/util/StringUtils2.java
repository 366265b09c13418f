package com.google.android.gms.common.util;

import android.support.annotation.Nullable;

import com.google.android.gms.common.annotation.do_;

import java.util.regex.Pattern;

@do_
@StaticMarker
public class StringUtils2 {
   private static final Pattern variablePattern = Pattern.compile("\\$\\{(.*?)\\}");

   private StringUtils2() {
   }

   @do_
   public static boolean isBlank(@Nullable String value) {
      // Null and whitespace-only strings count as blank; trim strips characters at or below space.
      return value == null || value.trim().isEmpty();
   }
}
