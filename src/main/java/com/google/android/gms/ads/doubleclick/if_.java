/*
 * Declares an empty interface; it carries no methods, only a type.
 */
package com.google.android.gms.ads.doubleclick;

public interface if_ {
}
