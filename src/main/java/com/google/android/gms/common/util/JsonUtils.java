/*
 * Escapes a string for use inside a JSON string literal by replacing backslash, quote, slash and
 * five control characters with their backslash forms.
 */
package com.google.android.gms.common.util;

import android.text.TextUtils;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@KeepForSdk
@StaticMarker
public final class JsonUtils {
   private static final Pattern escapeCharsPattern = Pattern.compile("[\\\\\"/\b\f\n\r\t]");
   private static final Pattern backslashPattern = Pattern.compile("\\\\.");

   private JsonUtils() {
   }

   @KeepForSdk
   public static String escape(String rawString) {
      // Null or empty input is returned unchanged.
      if(TextUtils.isEmpty(rawString)) {
         return rawString;
      } else {
         Matcher matcher = escapeCharsPattern.matcher(rawString);
         StringBuffer escapedString = null;

         while(true) {
            while(matcher.find()) {
               // The buffer is created only on the first match, so input with nothing to escape
               // comes back as the same String instance.
               if(escapedString == null) {
                  escapedString = new StringBuffer();
               }

               switch(matcher.group().charAt(0)) {
               case '\b':
                  // appendReplacement parses its replacement, and there a backslash escapes the
                  // next character, so each doubled backslash emits one literal backslash. A
                  // newline thus becomes a backslash followed by n, and a quote becomes
                  // backslash-quote.
                  matcher.appendReplacement(escapedString, "\\\\b");
                  break;
               case '\t':
                  matcher.appendReplacement(escapedString, "\\\\t");
                  break;
               case '\n':
                  matcher.appendReplacement(escapedString, "\\\\n");
                  break;
               case '\f':
                  matcher.appendReplacement(escapedString, "\\\\f");
                  break;
               case '\r':
                  matcher.appendReplacement(escapedString, "\\\\r");
                  break;
               case '\"':
                  matcher.appendReplacement(escapedString, "\\\\\\\"");
                  break;
               case '/':
                  matcher.appendReplacement(escapedString, "\\\\/");
                  break;
               case '\\':
                  matcher.appendReplacement(escapedString, "\\\\\\\\");
               }
            }

            if(escapedString == null) {
               return rawString;
            }

            // Copies the text after the last match; without this step the end of the input would
            // be lost.
            matcher.appendTail(escapedString);
            return escapedString.toString();
         }
      }
   }
}
