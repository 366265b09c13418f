/*
 * Stacks drawables and cross-fades them by per-layer alpha. Each layer has a current, start and
 * target alpha. fadeInLayer and fadeToLayer copy the current alphas to start, note the time and
 * set targets; draw then interpolates linearly from start to target by elapsed time over the
 * duration, invalidating itself until the ratio reaches 1. The drawable's own alpha scales every
 * layer's, bounds and colour filter go to all layers, and layer invalidations and schedules are
 * forwarded as its own.
 */
package com.template.util.image.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Layers drawn one over the other, each fading in or out over transitionDuration ms.
 * Without allLayersVisible, only the first layer shows at the start.
 */
public class FadeDrawable extends Drawable implements Drawable.Callback {

    private final Drawable[] mLayers;
    private final int[] mStartAlphas;
    private final int[] mTargetAlphas;
    private final int[] mAlphas;
    private int mTransitionDuration;
    private long mStartTime;
    private boolean mTransitioning;
    private int mAlpha = 255;

    public FadeDrawable(Drawable[] layers, boolean allLayersVisible) {
        mLayers = new Drawable[layers.length];
        mStartAlphas = new int[layers.length];
        mTargetAlphas = new int[layers.length];
        mAlphas = new int[layers.length];
        for (int i = 0; i < layers.length; i++) {
            // A null entry becomes a transparent ColorDrawable so later loops need no null checks;
            // setCallback routes the layer's invalidations through this drawable.
            mLayers[i] = layers[i] != null ? layers[i] : new ColorDrawable(0);
            mLayers[i].setCallback(this);
            mAlphas[i] = (allLayersVisible || i == 0) ? 255 : 0;
            mTargetAlphas[i] = mAlphas[i];
        }
    }

    public int getTransitionDuration() {
        return mTransitionDuration;
    }

    public void setTransitionDuration(int durationMs) {
        mTransitionDuration = durationMs;
    }

    /**
     * Fades the layer in; the other layers keep their state.
     */
    public void fadeInLayer(int index) {
        startTransition();
        mTargetAlphas[index] = 255;
        invalidateSelf();
    }

    /**
     * Fades the layer in and all the others out.
     */
    public void fadeToLayer(int index) {
        startTransition();
        for (int i = 0; i < mLayers.length; i++) {
            mTargetAlphas[i] = i == index ? 255 : 0;
        }
        invalidateSelf();
    }

    private void startTransition() {
        // Starting from the present alphas lets a fade begun mid-transition continue from where
        // the layers are, without a jump.
        System.arraycopy(mAlphas, 0, mStartAlphas, 0, mAlphas.length);
        mStartTime = SystemClock.uptimeMillis();
        mTransitioning = true;
    }

    @Override
    public void draw(Canvas canvas) {
        float ratio = 1f;
        // A duration of zero or less leaves the ratio at 1, so the targets apply on the first
        // draw.
        if (mTransitioning && mTransitionDuration > 0) {
            ratio = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) mTransitionDuration);
        }
        for (int i = 0; i < mLayers.length; i++) {
            if (mTransitioning) {
                // Start 0, target 255, duration 300 ms and 150 ms elapsed give ratio 0.5 and alpha
                // 127.
                mAlphas[i] = (int) (mStartAlphas[i] + (mTargetAlphas[i] - mStartAlphas[i]) * ratio);
            }
            // Layers at alpha 0 are not drawn at all.
            if (mAlphas[i] > 0) {
                // The drawable's alpha scales the layer's: layer alpha 127 with setAlpha(128)
                // draws at 63.
                mLayers[i].setAlpha(mAlphas[i] * mAlpha / 255);
                mLayers[i].draw(canvas);
            }
        }
        // Redraws are requested until the ratio reaches 1; that last draw sets the targets exactly
        // and ends the transition.
        if (mTransitioning && ratio < 1f) {
            invalidateSelf();
        } else {
            mTransitioning = false;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        for (Drawable layer : mLayers) {
            layer.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        int width = -1;
        for (Drawable layer : mLayers) {
            width = Math.max(width, layer.getIntrinsicWidth());
        }
        // The largest intrinsic width among the layers, or -1 (no intrinsic size) when none is
        // positive.
        return width > 0 ? width : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        int height = -1;
        for (Drawable layer : mLayers) {
            height = Math.max(height, layer.getIntrinsicHeight());
        }
        return height > 0 ? height : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Drawable layer : mLayers) {
            layer.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Translucent because layers can be partly transparent during a fade.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
