/*
 * Adds the same pressed-state overlay as PressedImageView on top of RecycleImageView, so the
 * recycling and GIF hooks of the base class still run. The selector is created once per
 * constructor and can be replaced by the rounded variant later; onSizeChanged keeps its bounds
 * equal to the view, drawableStateChanged copies the press state into it, and draw paints it above
 * the image.
 */
package com.template.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.template.util.R;
import com.template.util.log.MLog;

public class PressedRecycleImageView extends RecycleImageView {
    public Drawable mPressed;
    private static final String TAG = "PressedRecycleImageView";

    public PressedRecycleImageView(Context context) {
        super(context);
        init();
    }

    public PressedRecycleImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public PressedRecycleImageView(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        init();
    }

    private void init() {
        mPressed = getContext().getResources().getDrawable(R.drawable.pressedpecycle_pressed_selector);
        // Without this callback the selector's state transitions would not invalidate the view.
        mPressed.setCallback(this);
        if (mPressed.isStateful())
            mPressed.setState(getDrawableState());
    }

    public void setPressRound() {
        mPressed = getContext().getResources().getDrawable(R.drawable.pressed_recycle_round_corner_pressed_selector);
        // Uses the current width and height because no later onSizeChanged is guaranteed once the
        // view is laid out.
        mPressed.setBounds(0, 0, getWidth(), getHeight());
        mPressed.setCallback(this);
        if (mPressed.isStateful())
            mPressed.setState(getDrawableState());
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
            // Painted after super.draw so it covers the whole image, including what
            // RecycleImageView drew.
            mPressed.draw(canvas);
        } catch (Throwable e) {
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
        // Skips calls made before init, for example during the superclass constructor.
        if (mPressed != null && mPressed.isStateful())
            mPressed.setState(getDrawableState());
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // false for restart means an animated overlay continues from where it was.
        if (mPressed != null)
            mPressed.setVisible(visibility == VISIBLE, false);
    }
}
