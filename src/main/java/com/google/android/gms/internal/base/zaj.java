/*
 * ImageView subclass constructed with a null Context. All of its static helpers, and its measure
 * and draw overrides, throw NoSuchMethodError.
 */
package com.google.android.gms.internal.base;

import android.graphics.Canvas;
import android.net.Uri;
import android.widget.ImageView;

public final class zaj extends ImageView {
    protected zaj() {
        super(null);
    }

    public static void long__3(Uri uri) {
        throw new NoSuchMethodError();
    }

    /**
     * Because onMeasure and onDraw both throw, any layout or draw pass on an instance ends in that
     * error.
     */
    @Override
    protected final void onMeasure(int i, int i2) {
        throw new NoSuchMethodError();
    }

    public static int IL() {
        throw new NoSuchMethodError();
    }

    public static void bL(int i) {
        throw new NoSuchMethodError();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        throw new NoSuchMethodError();
    }
}
