/*
 * Annotation type with no elements, applied in this package to several classes made of static
 * members.
 */
package com.google.android.gms.common.util;

public @interface StaticMarker {
}
