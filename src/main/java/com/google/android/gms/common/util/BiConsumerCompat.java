package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.do_;

/**
 * Single abstract method, so a lambda can implement it.
 */
@do_
public interface BiConsumerCompat<T, U> {
   @do_
   void accept(T object1, U object2);
}
