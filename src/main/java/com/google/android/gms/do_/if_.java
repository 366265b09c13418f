/*
 * Has only a private constructor, so no code outside can instantiate it.
 */
package com.google.android.gms.do_;

public class if_ {
    private if_() {
    }
}
