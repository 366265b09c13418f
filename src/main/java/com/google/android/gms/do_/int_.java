/*
 * Has only a private constructor and no members, so nothing outside creates one.
 */
package com.google.android.gms.do_;

public class int_ {
    private int_() {
    }
}
