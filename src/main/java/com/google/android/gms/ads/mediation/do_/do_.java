package com.google.android.gms.ads.mediation.do_;

import com.google.ads.mediation.try_;

/**
 * Deprecated and empty; it only marks itself as a try_.
 */
@Deprecated
public final class do_ implements try_ {

}
