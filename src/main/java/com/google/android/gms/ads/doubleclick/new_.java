/*
 * Declares an empty public final class with no fields or methods.
 */
package com.google.android.gms.ads.doubleclick;

public final class new_ {

}
