/*
 * Declares read-only request details: gender, a keyword set, a date, a location, an int and two
 * flags.
 */
package com.google.android.gms.ads.mediation;

import android.location.Location;

import java.util.Date;
import java.util.Set;

public interface do__2 {
    int getGender();

    Set<String> getKeywords();

    Date se();

    Location sf();

    int sg();

    boolean sh();

    boolean sj();

}
