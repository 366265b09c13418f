/*
 * Overrides only playAnimation and pauseAnimation, wrapping each in a catch of any Throwable that
 * logs through KLog with this tag. Every other LottieAnimationView call is inherited unchanged and
 * can still throw.
 */
package com.template.util.widget.progress;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import tv.athena.klog.api.KLog;

/**
 * A LottieAnimationView whose playback calls never throw: a broken or missing animation only logs.
 */
public class SafetyLottieView extends LottieAnimationView {

    private static final String TAG = "SafetyLottieView";

    public SafetyLottieView(Context context) {
        super(context);
    }

    public SafetyLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafetyLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void playAnimation() {
        try {
            super.playAnimation();
        } catch (Throwable t) {
            KLog.e(TAG, "playAnimation failed", t);
        }
    }

    @Override
    public void pauseAnimation() {
        try {
            super.pauseAnimation();
        } catch (Throwable t) {
            KLog.e(TAG, "pauseAnimation failed", t);
        }
    }
}
