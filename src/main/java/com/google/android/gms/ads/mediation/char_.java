/*
 * Extends do__2 with native ad option queries: a NativeAdOptions value, four booleans and a
 * string-to-boolean map.
 */
package com.google.android.gms.ads.mediation;

import java.util.Map;

public interface char_ extends do__2 {
    com.google.android.gms.ads.formats.NativeAdOptions sq();

    boolean sr();

    boolean ss();

    boolean st();

    boolean su();

    Map<String, Boolean> sv();

}
