/*
 * Draws a translucent white track across the whole view and, over it, an opaque white segment
 * indicatorWidth wide, starting at indicatorTranslationX. Callers move the segment as the pager
 * scrolls. Each setter calls invalidate, so the next frame shows the change.
 */
package com.template.push;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lock-screen gallery's page indicator: a track with one bright segment that slides with the
 * pager.
 */
public class PushGalleryIndicator extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorWidth;
    private float indicatorTranslationX;

    public PushGalleryIndicator(Context context) {
        this(context, null);
    }

    public PushGalleryIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 0x4D out of 0xFF, about 30 percent opacity.
        trackPaint.setColor(0x4DFFFFFF);
        indicatorPaint.setColor(0xFFFFFFFF);
    }

    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    public void setIndicatorTranslationX(float x) {
        indicatorTranslationX = x;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // There is no clamping: x 40 with width 20 draws from 40 to 60, and a larger x runs past
        // the track's right edge.
        canvas.drawRect(indicatorTranslationX, 0, indicatorTranslationX + indicatorWidth, getHeight(), indicatorPaint);
    }
}
