/*
 * Declares an annotation type with no elements.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public @interface ExperimentalMarker {
}
