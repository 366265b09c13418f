package com.google.android.gms.ads.mediation.do_;

import com.google.android.gms.ads.mediation.NetworkExtras;

/**
 * Deprecated and empty; it only marks itself as NetworkExtras.
 */
@Deprecated
public final class do_ implements NetworkExtras {

}
