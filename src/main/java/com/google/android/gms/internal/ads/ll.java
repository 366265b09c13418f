/*
 * ai forwards its int argument unchanged to zzayd.zzbg and returns that result.
 */
package com.google.android.gms.internal.ads;

final class ll implements ou {
    @Override
    public final ot ai(int i) {
        return zzayd.zzbg(i);
    }
}
