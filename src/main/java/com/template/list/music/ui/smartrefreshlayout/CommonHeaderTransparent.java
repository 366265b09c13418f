/*
 * Refresh header for SmartRefreshLayout built from two Lottie views. One is a pull animation whose
 * frame follows the pull distance; the other is a refresh animation played once the user lets go.
 * onReleased swaps them and onFinish pauses the refresh animation. Entering PullDownToRefresh
 * swaps them back and rewinds the pull animation for the next gesture. Public setters change the
 * container height, tint both animations and set their gravity.
 */
package com.template.list.music.ui.smartrefreshlayout;

import android.content.Context;
import android.graphics.ColorFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.template.list.R;

public class CommonHeaderTransparent extends FrameLayout implements RefreshHeader {

    private View rootView;
    private LottieAnimationView pullAnimation;
    private LottieAnimationView refreshAnimation;
    /**
     * The container resized by setLayoutHeight, which checks it for null first.
     */
    private View headerContainer;

    public CommonHeaderTransparent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeaderTransparent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_header_transparent,
                this, true);
        headerContainer = rootView.findViewById(R.id.custom_header_container);
        pullAnimation = (LottieAnimationView) rootView.findViewById(R.id.custom_refresh_pull);
        refreshAnimation = (LottieAnimationView) rootView.findViewById(R.id.custom_refresh_updating);
        resetAnimations();
    }

    public void setLayoutHeight(int height) {
        if (headerContainer == null) {
            return;
        }
        // The height is written into the container's existing LayoutParams.
        headerContainer.getLayoutParams().height = height;
    }

    public void setColorFilter(int color) {
        SimpleColorFilter filter = new SimpleColorFilter(color);
        // "**" matches every layer path, so the filter tints all content of both animations; both
        // share one callback object.
        KeyPath keyPath = new KeyPath("**");
        LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(filter);
        pullAnimation.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
        refreshAnimation.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
    }

    /**
     * Both animation views must sit in a FrameLayout for these casts to hold.
     */
    public void setRefreshImageGravity(int gravity) {
        ((FrameLayout.LayoutParams) pullAnimation.getLayoutParams()).gravity = gravity;
        ((FrameLayout.LayoutParams) refreshAnimation.getLayoutParams()).gravity = gravity;
    }

    /**
     * Starting state: only the pull animation is visible.
     */
    private void resetAnimations() {
        pullAnimation.setVisibility(VISIBLE);
        refreshAnimation.setVisibility(GONE);
    }

    @Override
    public void onPulling(float percent, int offset, int headerHeight, int extendHeight) {
        // percent is the pulled distance relative to the header height, e.g. 0.5 at half height,
        // so the frame follows the finger.
        pullAnimation.setProgress(percent);
    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {
        // While the header springs back, the frame follows the falling percent.
        pullAnimation.setProgress(percent);
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {
        // The pull animation is rewound before it is hidden so it starts from frame 0 when shown
        // again.
        pullAnimation.setProgress(0);
        pullAnimation.setVisibility(GONE);
        refreshAnimation.setVisibility(VISIBLE);
        refreshAnimation.playAnimation();
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public @NonNull SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Pausing keeps the current frame; the refresh animation stays visible until the next
        // PullDownToRefresh hides it.
        refreshAnimation.pauseAnimation();
        // Delay in milliseconds before the refresh layout closes the header.
        return 100;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            // Each new pull shows the pull animation at progress 0 and hides the refresh
            // animation; other states change nothing.
            case PullDownToRefresh:
                pullAnimation.setVisibility(VISIBLE);
                pullAnimation.setProgress(0);
                refreshAnimation.setVisibility(GONE);
                break;
            default:
                break;
        }
    }
}
