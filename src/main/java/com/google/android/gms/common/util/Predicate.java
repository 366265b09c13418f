package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.do_;

@do_
public interface Predicate<T> {
   /**
    * Returns whether the object matches; each implementation decides how to treat null.
    */
   @do_
   boolean apply(T object);
}
