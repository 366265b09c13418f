/*
 * Declares an empty deprecated interface with no methods.
 */
package com.google.android.gms.ads.mediation;

@Deprecated
public interface else_ {
}
