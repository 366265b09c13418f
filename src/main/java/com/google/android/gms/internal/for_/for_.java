/*
 * Empty interface, used as the type of do_'s static zza field.
 */
package com.google.android.gms.internal.for_;

public interface for_ {
}
