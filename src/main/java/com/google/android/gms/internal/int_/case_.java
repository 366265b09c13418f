/*
 * Empty interface, used as the type of new_'s static zzc field.
 */
package com.google.android.gms.internal.int_;

public interface case_ {
}
