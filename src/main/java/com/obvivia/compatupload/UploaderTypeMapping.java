/*
 * Holds a table from UploaderType ordinal to case number: OSS gives 1, GoogleQuic gives 2, and any
 * other constant keeps the array default of 0.
 */
package com.obvivia.compatupload;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15}
)
public final class UploaderTypeMapping {
   // Maps UploaderType ordinals to switch case numbers.
   public static final int[] $EnumSwitchMapping$0 = new int[UploaderType.values().length];

   static {
      $EnumSwitchMapping$0[UploaderType.OSS.ordinal()] = 1;
      $EnumSwitchMapping$0[UploaderType.GoogleQuic.ordinal()] = 2;
   }
}
