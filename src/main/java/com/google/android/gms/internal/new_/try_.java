/*
 * Empty interface with no members; int_ declares a static field of its type.
 */
package com.google.android.gms.internal.new_;

public interface try_ {}
