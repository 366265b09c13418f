// Stand-in for an internal class of Google Play services (no public API, served by no registry
// under this name), written from the tree's copied gms code that uses it: an empty drawable that stands in for a missing child drawable.
package com.google.android.gms.internal.base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

final class byte_ extends Drawable {
    static final byte_ bKH = new byte_();

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
