package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.do_;

@do_
public final class ObjectUtils {
   /**
    * The private constructor prevents instances.
    */
   private ObjectUtils() {
   }
}
