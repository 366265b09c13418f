/*
 * Drawable that cross-fades between two child drawables. Both children share its bounds and color
 * filter, and they report through it as their callback. startTransition arms a fade, and draw
 * advances it frame by frame: the second child's alpha rises from 0 toward a target while the
 * first child's alpha drops by the same amount. Constant state lives in a char_, and both opacity
 * and the constant-state check are computed once and cached.
 */
package com.google.android.gms.internal.base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public final class new_ extends Drawable implements Drawable.Callback {
    private char_ bKA;
    /**
     * Transition phase: 0 idle, 1 armed by startTransition, 2 running with a recorded start time.
     */
    private int bKu;
    private boolean bKz;
    private Drawable bKB;
    private Drawable bKC;
    private int mFrom;
    /**
     * Target alpha from setAlpha, 255 at start; mAlpha is the second child's current alpha, from 0
     * up to this value.
     */
    private int bKx;
    private int mAlpha;
    private boolean aIe;
    private long bKv;
    private int bKw;
    private int bKy;
    private boolean bKD;
    private boolean bKE;
    private boolean bKF;
    private int bKG;

    public new_(Drawable first, Drawable second) {
        this(null);
        // A null child is replaced by the shared byte_.bKH drawable. Setting this object as
        // callback routes the child's invalidate and schedule requests through the methods below.
        if (first == null) {
            first = byte_.bKH;
        }
        this.bKB = first;
        this.bKB.setCallback(this);
        char_ layerDrawableState = this.bKA;
        // Each child's configuration mask is OR-ed into the state so that
        // getChangingConfigurations reports it.
        layerDrawableState.bKJ |= first.getChangingConfigurations();

        if (second == null) {
            second = byte_.bKH;
        }
        this.bKC = second;
        this.bKC.setCallback(this);
        layerDrawableState = this.bKA;
        layerDrawableState.bKJ |= second.getChangingConfigurations();
    }

    new_(char_ layerDrawableState) {
        this.bKu = 0;
        this.bKx = 255;
        this.mAlpha = 0;
        this.aIe = true;

        this.bKA = new char_(layerDrawableState);
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long j) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, runnable, j);
        }
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, runnable);
        }
    }

    @Override
    public final int getChangingConfigurations() {
        return (super.getChangingConfigurations() | this.bKA.mChangingConfigurations) | this.bKA.bKJ;
    }

    @Override
    public final void setAlpha(int i) {
        // The current alpha follows only when it had reached the old target. With both at 255,
        // setAlpha(128) sets both to 128, but mid-fade at 100 only the target moves.
        if (this.mAlpha == this.bKx) {
            this.mAlpha = i;
        }
        this.bKx = i;
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.bKB.setColorFilter(colorFilter);
        this.bKC.setColorFilter(colorFilter);
    }

    @Override
    public final int getIntrinsicWidth() {
        return Math.max(this.bKB.getIntrinsicWidth(), this.bKC.getIntrinsicWidth());
    }

    @Override
    public final int getIntrinsicHeight() {
        return Math.max(this.bKB.getIntrinsicHeight(), this.bKC.getIntrinsicHeight());
    }

    @Override
    protected final void onBoundsChange(Rect rect) {
        this.bKB.setBounds(rect);
        this.bKC.setBounds(rect);
    }

    @Override
    public final ConstantState getConstantState() {
        // The state's mask is refreshed before sharing; null is returned when either child lacks
        // constant state.
        if (canConstantState()) {
            this.bKA.mChangingConfigurations = getChangingConfigurations();
            return this.bKA;
        }
        return null;
    }

    @Override
    public final int getOpacity() {
        if (!this.bKF) {
            this.bKG = Drawable.resolveOpacity(this.bKB.getOpacity(), this.bKC.getOpacity());
            this.bKF = true;
        }
        return this.bKG;
    }

    private final boolean canConstantState() {
        if (!this.bKD) {
            this.bKE = (this.bKB.getConstantState() == null || this.bKC.getConstantState() == null) ? false : true;
            this.bKD = true;
        }
        return this.bKE;
    }

    @Override
    public final Drawable mutate() {
        // Mutation happens at most once. Children are mutated only when both have constant state;
        // otherwise IllegalStateException is thrown.
        if (!this.bKz && super.mutate() == this) {
            if (canConstantState()) {
                this.bKB.mutate();
                this.bKC.mutate();
                this.bKz = true;
            } else {
                throw new IllegalStateException("One or more children of this LayerDrawable does not have constant state; this drawable cannot be mutated.");
            }
        }
        return this;
    }

    public final Drawable IJ() {
        return this.bKC;
    }

    // Starts fading the second drawable in over 250 ms.
    public final void startTransition(int i) {
        // The fade ends at bKw, the target alpha captured now, and the next draw records the start
        // time.
        this.mFrom = 0;
        this.bKw = this.bKx;
        this.mAlpha = 0;
        this.bKy = 250;
        this.bKu = 1;
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        boolean finished = true;
        switch (this.bKu) {
            case 1:
                // First frame after arming: record the start and draw with mAlpha still 0,
                // unfinished.
                this.bKv = SystemClock.uptimeMillis();
                this.bKu = 2;
                finished = false;
                break;
            case 2:
                if (this.bKv >= 0) {
                    // Elapsed time over duration. At 125 ms into the 250 ms fade with bKw 255,
                    // progress is 0.5 and mAlpha is (int) 127.5 = 127. At progress 1 or more, the
                    // phase returns to 0 and mAlpha equals bKw.
                    float progress = ((float) (SystemClock.uptimeMillis() - this.bKv)) / ((float) this.bKy);
                    if (progress >= 1.0f) {
                        finished = true;
                    } else {
                        finished = false;
                    }
                    if (finished) {
                        this.bKu = 0;
                    }
                    this.mAlpha = (int) ((((float) this.bKw) * Math.min(progress, 1.0f)) + 0.0f);
                    break;
                }
                break;
        }
        int alpha = this.mAlpha;
        boolean fade = this.aIe;
        Drawable firstDrawable = this.bKB;
        Drawable secondDrawable = this.bKC;
        // When idle, the first child is drawn only when fading is off or the second is still
        // invisible. The second child is drawn only once it has reached the target alpha.
        if (finished) {
            if (!fade || alpha == 0) {
                firstDrawable.draw(canvas);
            }
            if (alpha == this.bKx) {
                secondDrawable.setAlpha(this.bKx);
                secondDrawable.draw(canvas);
                return;
            }
            return;
        }
        // Mid-fade, the two alphas sum to the target. With target 255 and mAlpha 127, the first
        // child draws at 128 and the second at 127, and each is reset to the target afterwards.
        if (fade) {
            firstDrawable.setAlpha(this.bKx - alpha);
        }
        firstDrawable.draw(canvas);
        if (fade) {
            firstDrawable.setAlpha(this.bKx);
        }
        if (alpha > 0) {
            secondDrawable.setAlpha(alpha);
            secondDrawable.draw(canvas);
            secondDrawable.setAlpha(this.bKx);
        }
        // Requesting another frame keeps draw running until the fade finishes.
        invalidateSelf();
    }
}
