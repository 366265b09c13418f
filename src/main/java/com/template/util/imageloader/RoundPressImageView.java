/*
 * Lays a pressed-state overlay drawable over the rounded image and keeps it in step with the
 * view's drawable state, size and visibility so it draws and animates as the view changes.
 */
package com.template.util.imageloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.template.util.R;
import com.template.util.log.MLog;

public class RoundPressImageView extends RoundImageView {

	private static final String TAG = "RoundPressImageView";

	/**
	 * Set in init, so it is non-null after construction. Its bounds are set in onSizeChanged.
	 */
	public Drawable mPressed;

	public RoundPressImageView(Context context) {
		super(context);
		init();
	}

	public RoundPressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundPressImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {

		mPressed = getContext().getResources().getDrawable(
				R.drawable.pressed_recycle_round_corner_pressed_selector);
		// The callback lets the drawable ask this view to redraw when its state or animation
		// changes.
		mPressed.setCallback(this);

		if (mPressed.isStateful()) {
			mPressed.setState(getDrawableState());
		}

	}

	@Override
	public void draw(Canvas canvas) {
		// Any Throwable while drawing is logged instead of propagated.
		try {
			super.draw(canvas);
			// Drawn after the rounding layer has been restored, so the corner cut does not apply
			// to the overlay.
			mPressed.draw(canvas);
		} catch (Throwable e) {
			MLog.error(TAG, e);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mPressed.setBounds(0, 0, w, h);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// The null check covers a state change that arrives before init has assigned mPressed.
		if (mPressed != null && mPressed.isStateful()) {
			mPressed.setState(getDrawableState());
		}
		invalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (mPressed != null) {
			// Passing false asks the drawable not to restart its animation when it becomes
			// visible.
			mPressed.setVisible(visibility == View.VISIBLE, false);
		}
	}
	
	@Override
	public boolean closeAutoRecycleDrawables() {
		return true;
	}
}
