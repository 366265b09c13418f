/*
 * Pull-to-refresh header for SmartRefreshLayout that switches between two Lottie animations
 * inflated from one layout. While the user drags, onPulling and onReleasing move the pull
 * animation's frame with the drag fraction. On release the pull view is hidden and the updating
 * animation plays; onFinish stops it and shows the pull view again. onStateChanged resets the pull
 * view to frame 0 when a new pull starts. Every transition sets one view visible and the other
 * GONE.
 */
package com.template.list.music.ui.smartrefreshlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.template.list.R;

public class VideoSocialMainRefreshHeader extends FrameLayout implements RefreshHeader {

    private View rootView;

    private LottieAnimationView pullAnimation;

    private LottieAnimationView updatingAnimation;

    public VideoSocialMainRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSocialMainRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot true, so rootView is this header itself and both animation
        // views become its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_video_social_main_refresh_header, this, true);
        pullAnimation = rootView.findViewById(R.id.custom_refresh_pull);
        updatingAnimation = rootView.findViewById(R.id.custom_refresh_updating);
        // Starts with the pull animation showing, so the first drag has a view to drive.
        showPullState();
    }

    private void showPullState() {
        pullAnimation.setVisibility(VISIBLE);
        updatingAnimation.setVisibility(GONE);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide down together with the content.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
        pullAnimation.setProgress(percent);
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
        pullAnimation.setProgress(percent);
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Progress is reset before hiding, so the pull animation is back at its first frame when
        // onFinish shows it again.
        pullAnimation.setProgress(0);
        pullAnimation.setVisibility(GONE);
        updatingAnimation.setVisibility(VISIBLE);
        updatingAnimation.playAnimation();
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        updatingAnimation.pauseAnimation();
        updatingAnimation.setVisibility(GONE);
        pullAnimation.setVisibility(VISIBLE);
        // The returned 100 is the delay in milliseconds the layout waits before collapsing the
        // header, after the views have already been swapped back.
        return 100;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                pullAnimation.setVisibility(VISIBLE);
                // Clears any progress left from the last drag, so a new pull starts at frame 0.
                pullAnimation.setProgress(0);
                updatingAnimation.setVisibility(GONE);
                break;
            default:
                break;
        }
    }
}
