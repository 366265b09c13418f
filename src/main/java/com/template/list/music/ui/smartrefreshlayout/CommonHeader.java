/*
 * Pull-to-refresh header for SmartRefreshLayout with a spinning circle and a status text.
 * onStateChanged shows and spins the circle on None or PullDownToRefresh, and changes only the
 * text for release and refreshing. onFinish cancels the spin, hides the circle, shows success or
 * failure and returns 500 as the delay before the header closes. No flag blocks these updates, so
 * every state change rewrites the text.
 */
package com.template.list.music.ui.smartrefreshlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.template.list.R;

import tv.athena.util.DensityUtils;

@Deprecated
public class CommonHeader extends FrameLayout implements RefreshHeader {

    private View rootView;
    private TextView hintText;
    private View circleView;
    private RotateAnimation rotateAnimation;

    public CommonHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_header,
                this, true);
        hintText = (TextView) rootView.findViewById(R.id.refresh_hint);
        circleView = rootView.findViewById(R.id.refresh_circle);

        // One full turn about the view's centre each second, at constant speed, repeating until it
        // is cancelled.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000L);

        // Converts 60 dp to pixels for the current screen density.
        setMinimumHeight(DensityUtils.dip2px(getContext(), 60f));
    }

    /**
     * The pull, release and drag callbacks are empty; the header changes only on state changes and
     * on finish.
     */
    @Override
    public void onPulling(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {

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

    }

    @Override
    @NonNull
    public View getView() {
        // The header itself is the view the refresh layout places.
        return this;
    }

    @Override
    public @NonNull SpinnerStyle getSpinnerStyle() {
        // Translate style moves the header together with the content.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Cancels the rotation only if it is running; clearAnimation then detaches it from the
        // circle.
        if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
            rotateAnimation.cancel();
            circleView.clearAnimation();
        }
        circleView.setVisibility(GONE);
        if (success) {
            hintText.setText("刷新成功");
        } else {
            hintText.setText("刷新失败");
        }
        // Delay in milliseconds that the refresh layout waits before closing, keeping the result
        // text visible.
        return 500;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None shares the pull branch, so the circle becomes visible and spins again after onFinish
        // hid it. Each entry into these states restarts the rotation.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                if (circleView.getVisibility() != VISIBLE) {
                    circleView.setVisibility(VISIBLE);
                }
                circleView.startAnimation(rotateAnimation);
                hintText.setText("下拉刷新");
                break;
            // Release and refreshing change only the text; the spin started on pull keeps running.
            case ReleaseToRefresh:
                hintText.setText("释放刷新");
                break;
            case Refreshing:
                hintText.setText("正在刷新");
                break;
        }
    }
}
