/*
 * Declares a single getter that returns an ada instance.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.ads.ada;

public interface void_ {
    ada getVideoController();
}
