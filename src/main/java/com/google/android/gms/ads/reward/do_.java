/*
 * Declares read access to a reward's integer amount and string type.
 */
package com.google.android.gms.ads.reward;

public interface do_ {
    int getAmount();

    String getType();

}
