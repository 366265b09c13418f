/*
 * Constant state shared by new_ drawables. It holds two configuration masks, and newDrawable
 * builds a new_ from it. The constructor copies both masks from an existing state, or leaves them
 * zero when given null.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

final class char_ extends Drawable.ConstantState {
    int bKJ;
    int mChangingConfigurations;

    char_(char_ layerDrawableState) {
        if (layerDrawableState != null) {
            this.mChangingConfigurations = layerDrawableState.mChangingConfigurations;
            this.bKJ = layerDrawableState.bKJ;
        }
    }

    @Override
    public final Drawable newDrawable() {
        return new new_(this);
    }

    @Override
    public final int getChangingConfigurations() {
        return this.mChangingConfigurations;
    }
}
