package com.obvivia.compatupload;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15}
)
public final class OssTypeMapping {
   // Maps UploaderType ordinals to switch case numbers.
   public static final int[] $EnumSwitchMapping$0 = new int[UploaderType.values().length];

   static {
      // Only OSS maps to case 1; every other type stays 0.
      $EnumSwitchMapping$0[UploaderType.OSS.ordinal()] = 1;
   }
}
