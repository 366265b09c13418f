/*
 * Draws a pressed-state selector drawable over the image. The overlay is loaded in every
 * constructor and gets this view as its callback, so its own invalidations redraw the view. Size
 * changes resize it to the full view, state changes push the view's drawable state into it and
 * invalidate, and draw paints it after the image. setPressRound swaps in a rounded-corner selector
 * at any time.
 */
package com.template.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.template.util.R;
import com.template.util.log.MLog;

public class PressedImageView extends AppCompatImageView {
    public Drawable mPressed;
    private static final String TAG = PressedImageView.class.getSimpleName();

    public PressedImageView(Context context) {
        super(context);
        init();
    }

    public PressedImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public PressedImageView(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        init();
    }

    private void init() {
        // The callback must be set so state changes inside the selector trigger a redraw of this
        // view.
        mPressed = getContext().getResources().getDrawable(R.drawable.pressedpecycle_pressed_selector);
        mPressed.setCallback(this);
        if (mPressed.isStateful())
            mPressed.setState(getDrawableState());
    }

    /**
     * 设置圆角
     */
    public void setPressRound() {
        mPressed = getContext().getResources().getDrawable(R.drawable.pressed_recycle_round_corner_pressed_selector);
        // Bounds are set here because onSizeChanged fires only when the size changes, so a view
        // already laid out would otherwise draw the new drawable with empty bounds.
        mPressed.setBounds(0, 0, getWidth(), getHeight());
        mPressed.setCallback(this);
        if (mPressed.isStateful())
            mPressed.setState(getDrawableState());
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
            // Drawn after super so the overlay sits on top of the image.
            mPressed.draw(canvas);
        }catch (Throwable e) {
            // Any Throwable while drawing is only logged, leaving that frame partly drawn.
            MLog.error(TAG, e);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        mPressed.setBounds(0, 0, w, h);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The null check covers calls that arrive before init has assigned mPressed, such as from
        // the superclass constructor.
        if (mPressed != null && mPressed.isStateful())
            mPressed.setState(getDrawableState());
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Passing false for restart keeps an animated overlay from restarting each time the view
        // becomes visible.
        if (mPressed != null)
            mPressed.setVisible(visibility == VISIBLE, false);
    }
}
