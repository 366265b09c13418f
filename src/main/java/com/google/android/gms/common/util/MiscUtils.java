package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.do_;

@do_
@StaticMarker
public class MiscUtils {
   /**
    * The private constructor prevents instances.
    */
   private MiscUtils() {
   }
}
