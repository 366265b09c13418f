/*
 * Gives its content a press animation and its own click handling. While animation is enabled, it
 * takes every touch event itself. A press shrinks it to 98% and a release or cancel scales it
 * back. A release also delivers a click to the stored listener, but only if the finger never moved
 * more than 10 raw pixels from the press point. The animator calls are posted to the main thread,
 * while the click listener runs at once inside onTouchEvent. When animation is disabled, touches
 * go to FrameLayout's default handling, which never sees the listener kept by setOnClickListener
 * here.
 */
package com.template.push;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.template.util.taskexecutor.YYTaskExecutor;

import tv.athena.klog.api.KLog;

public class ClickAnimFrameLayout extends FrameLayout {

	private Animator scaleUpAnimator;
	private Animator scaleDownAnimator;
	private boolean animationEnabled;
	private View.OnClickListener clickListener;
	private float downRawX;
	private float downRawY;
	private boolean clickValid;

	public ClickAnimFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public ClickAnimFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		animationEnabled = true;
		initAnimators();
	}

	public void setAnimationEnable(boolean enable) {
		this.animationEnabled = enable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!animationEnabled){
			KLog.i("ClickAnimFrameLayout", "animation enable false");
			return super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					KLog.i("ClickAnimFrameLayout", "animation action down");
					downRawX = event.getRawX();
					downRawY = event.getRawY();
					// Reset on every press, so one drag that went too far only spoils its own
					// gesture.
					clickValid = true;
					/**
					 * start down
					 */
					YYTaskExecutor.postToMainThread(new Runnable() {
						@Override
						public void run() {
							/**
							 * cancel up animation
							 */
							scaleUpAnimator.end();
							scaleDownAnimator.start();
						}
					});
					break;
				case MotionEvent.ACTION_MOVE:
					KLog.i("ClickAnimFrameLayout", "animation action move");
					// Measured in screen coordinates from the press point. Once false, it stays
					// false until the next ACTION_DOWN.
					if (Math.abs(event.getRawX() - downRawX) > 10
							|| Math.abs(event.getRawY() - downRawY) > 10) {
						clickValid = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					KLog.i("ClickAnimFrameLayout", "animation action up");
					/**
					 * start up
					 */
					YYTaskExecutor.postToMainThread(new Runnable() {
						@Override
						public void run() {
							/**
							 * cancel down animation
							 */
							scaleDownAnimator.end();
							scaleUpAnimator.start();
						}
					});
					// The click fires at once on release, before the posted scale-up animation has
					// run.
					if (clickListener != null && clickValid) {
						clickListener.onClick(ClickAnimFrameLayout.this);
					}
					break;
				// A cancel restores the scale but never delivers a click.
				case MotionEvent.ACTION_CANCEL:
					KLog.i("ClickAnimFrameLayout", "animation action cancel");
					YYTaskExecutor.postToMainThread(new Runnable() {
						@Override
						public void run() {
							scaleDownAnimator.end();
							scaleUpAnimator.start();
						}
					});
					break;
			}
		}
		// Returning true for every action keeps this view as the target of the whole gesture after
		// ACTION_DOWN.
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}

	private void initAnimators() {
		// Both animators run for 100 ms with linear timing on scaleX and scaleY together, one from
		// 1.0 to 0.98 and the other back.
		scaleDownAnimator = ObjectAnimator
				.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.98f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.98f));
		scaleDownAnimator.setDuration(100);
		scaleDownAnimator.setInterpolator(new LinearInterpolator());
		scaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", 0.98f, 1.0f), PropertyValuesHolder.ofFloat("scaleY", 0.98f, 1.0f));
		scaleUpAnimator.setDuration(100);
		scaleUpAnimator.setInterpolator(new LinearInterpolator());
	}
}
