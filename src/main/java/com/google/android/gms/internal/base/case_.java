/*
 * Constant state whose newDrawable hands back the one shared byte_.bKH instance, not a fresh
 * drawable, and that reports no changing configurations.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

final class case_ extends Drawable.ConstantState {
    @Override
    public final Drawable newDrawable() {
        return byte_.bKH;
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }
}
