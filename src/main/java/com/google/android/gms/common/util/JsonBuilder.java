/*
 * Writes a String-to-String map as a single JSON object into a StringBuilder. Keys and values are
 * quoted, and a null value is written as the literal null.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.HashMap;
import java.util.Iterator;

@KeepForSdk
public class JsonBuilder {
   @KeepForSdk
   public static void appendMapAsJson(StringBuilder builder, HashMap<String, String> map) {
      builder.append("{");
      boolean first = true;
      // Entries follow HashMap iteration order, and keys and values are appended as given, with no
      // escaping; an empty map writes {}.
      Iterator<String> keyIterator = map.keySet().iterator();

      while(keyIterator.hasNext()) {
         String entryKey = keyIterator.next();
         if(first) {
            first = false;
         } else {
            builder.append(",");
         }

         String entryValue = map.get(entryKey);
         builder.append("\"");
         builder.append(entryKey);
         builder.append("\":");
         if(entryValue == null) {
            builder.append("null");
         } else {
            builder.append("\"");
            builder.append(entryValue);
            builder.append("\"");
         }
      }

      builder.append("}");
   }
}
