/*
 * Declares one method that receives an Android Context.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface goto_ {
    void malus(Context context);
}
