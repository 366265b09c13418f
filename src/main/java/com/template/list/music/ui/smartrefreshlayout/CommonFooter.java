/*
 * Load-more footer for SmartRefreshLayout that shows a spinning circle and a status text.
 * onStateChanged starts the spin and sets the prompt for pull, release and loading. onFinish stops
 * the spin, hides the circle and shows success or failure. Once setLoadmoreFinished(true) has been
 * called, the noMoreData flag makes both methods skip their updates, so the no-more-data text
 * stays on screen.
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

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.template.list.R;

import tv.athena.util.DensityUtils;

@Deprecated
public class CommonFooter extends FrameLayout implements RefreshFooter {

    private View rootView;
    private TextView hintText;
    private View circleView;
    private RotateAnimation rotateAnimation;
    /**
     * Set only by setLoadmoreFinished; while it is true, onFinish and onStateChanged leave the
     * view alone.
     */
    private boolean noMoreData;

    public CommonFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so rootView is this footer and the lookups below search its new
        // children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_footer,
                this, true);
        hintText = (TextView) rootView.findViewById(R.id.refresh_hint);
        circleView = rootView.findViewById(R.id.refresh_circle);

        // One full turn about the view's centre each second, at constant speed, repeating until it
        // is cancelled.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000L);

        // Converts 60 dp to pixels for the current screen density.
        setMinimumHeight(DensityUtils.dip2px(getContext(), 60f));
    }

    /**
     * The drag and pull callbacks are empty; the footer changes only on state changes and on
     * finish.
     */
    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onPulling(float percent, int offset, int bottomHeight, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int bottomHeight, int extendHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int footerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int footerHeight, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int footerHeight, int extendHeight) {

    }

    @Override
    public boolean setLoadmoreFinished(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (this.noMoreData) {
            // Cancels the rotation only if it is running; clearAnimation then detaches it from the
            // circle.
            if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
                rotateAnimation.cancel();
                circleView.clearAnimation();
            }
            circleView.setVisibility(GONE);
            hintText.setText("无更多数据");
        }
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    @NonNull
    public View getView() {
        // The refresh layout places the footer itself.
        return this;
    }

    @Override
    public @NonNull SpinnerStyle getSpinnerStyle() {
        // Translate style moves the footer together with the content.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // After no-more-data, the result text is skipped so that message stays.
        if (!noMoreData) {
            if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
                rotateAnimation.cancel();
                circleView.clearAnimation();
            }
            circleView.setVisibility(GONE);
            if (success) {
                hintText.setText("加载成功");
            } else {
                hintText.setText("加载失败");
            }
        }
        // Delay in milliseconds that the refresh layout waits before closing, keeping the result
        // text visible.
        return 500;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // PullToUpLoad shows the circle again and restarts the rotation, because onFinish or
        // setLoadmoreFinished may have hidden it. Other states leave the circle as it is.
        if (!noMoreData) {
            switch (newState) {
                case PullToUpLoad:
                    if (circleView.getVisibility() != VISIBLE) {
                        circleView.setVisibility(VISIBLE);
                    }
                    circleView.startAnimation(rotateAnimation);
                    hintText.setText("上拉加载");
                    break;
                // Release and loading change only the text; the circle keeps the spin that the
                // pull state started.
                case ReleaseToLoad:
                    hintText.setText("释放加载");
                    break;
                case Loading:
                    hintText.setText("正在加载");
                    break;
            }
        }
    }
}
