/*
 * Has only a private constructor and no members, so nothing outside creates one.
 */
package com.google.android.gms.do_;

public class for_ {
    private for_() {
    }
}
