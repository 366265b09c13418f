/*
 * Single-method test that accepts or rejects a value of type T.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface Predicate<T> {
   @KeepForSdk
   boolean apply(T object);
}
