/*
 * Declares a class with one empty, overridable method.
 */
package com.google.android.gms.ads.reward;

public class int_ {

    public void oC() {
    }
}
