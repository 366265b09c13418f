/*
 * A DrawerLayout that can take over mostly horizontal drags and keep a strip at the right edge
 * free of system gestures. After setDrawerLayoutOpenFlag(true), onInterceptTouchEvent records the
 * down position. It then intercepts a move that runs more than minValidDistinct horizontally
 * within 30 degrees of the x axis; otherwise it defers to DrawerLayout. On Android 10 and later,
 * updateSystemGestureExclusionRects registers a 30 dp strip at the right edge as a gesture
 * exclusion area while the end drawer is closed, and clears it while that drawer is open. The
 * exclusion list holds one Rect that is changed in place and submitted again.
 */
package com.template.util.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.template.util.DensityUtils;
import com.template.util.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class InterceptDrawerLayout extends DrawerLayout {

    private static String TAG = "InterceptDrawerLayout";

    /**
     * Position of the latest ACTION_DOWN; each move is measured from here, not from the previous
     * move.
     */
    float mLastMotionX;
    float mLastMotionY;
    // 最小有效距离
    private int minValidDistinct;
    private boolean mInterceptOpenFlag = false;
    /**
     * Computed once per process from the running SDK; exclusion rects are changed only on API 29
     * and above.
     */
    private static boolean sEdgeSizeUsingSystemGestureInsets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    private Rect exclusionRect = new Rect();
    /**
     * Contains only exclusionRect, added in the constructor, so changing that Rect and passing
     * this list updates the exclusion.
     */
    private List<Rect> exclusionRects = new ArrayList<>();

    public InterceptDrawerLayout(@NonNull Context context) {
        this(context, null);
    }

    public InterceptDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        exclusionRects.add(exclusionRect);
        // 10 dp in pixels, for example 30 px at density 3.
        minValidDistinct = DensityUtils.dip2px(context, 10.0F);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off, touch handling is exactly DrawerLayout's.
        if (!mInterceptOpenFlag) {
            return super.onInterceptTouchEvent(ev);
        }
        try {
            final float x = ev.getX();
            final float y = ev.getY();
            boolean isIntercept = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;

                case MotionEvent.ACTION_MOVE:
                    final float xDiff = Math.abs(x - mLastMotionX);
                    final float yDiff = Math.abs(y - mLastMotionY);
                    // Intercepts only past minValidDistinct and when xDiff is at least yDiff times
                    // the square root of 3, that is within 30 degrees of horizontal: with yDiff 10
                    // px, xDiff must reach about 17.3 px.
                    if (xDiff > minValidDistinct) {
                        // 首先判断X轴滑动距离是否有效并且大于Y轴滑动的距离
                        if (xDiff >= yDiff * Math.sqrt(3.0)) {
                            isIntercept = true;
                        }
                    }
                    KLog.d(TAG, "onInterceptTouchEvent xDiff=" + xDiff + "，yDiff=" + yDiff + "，isIntercept=" + isIntercept);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mLastMotionX = 0f;
                    mLastMotionY = 0f;
                    break;

                default:
                    break;
            }

            // When isIntercept is true, DrawerLayout's own intercept check is skipped for this
            // event.
            return isIntercept || super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the check is printed, and the event goes on to the
            // children.
            e.printStackTrace();
            return false;
        }
    }

    public void updateSystemGestureExclusionRects() {
        // Skipped before layout, while the view still has no width.
        if (getRight() > getLeft()) {
            // Update the gesture exclusion rects
            updateSystemGestureExclusionRects(getTop(), getRight(), getBottom());
        }
    }

    /**
     * Clears the strip whatever the drawer state, without the API level check.
     */
    public void cleanSystemGestureExclusionRects() {
        exclusionRect.set(0, 0, 0, 0);
        ViewCompat.setSystemGestureExclusionRects(this, exclusionRects);
        KLog.d("InteceptDrawlayout", "clear Gesture Exclusion Rects");
    }

    /**
     * The parameters receive the view's top, right and bottom, so the strip runs from 30 dp left
     * of the right edge to that edge over the full height.
     */
    private void updateSystemGestureExclusionRects(int top, int width, int height) {
        if (sEdgeSizeUsingSystemGestureInsets) {
            if (isDrawerOpen(Gravity.RIGHT | Gravity.END)) {
                exclusionRect.set(0, 0, 0, 0);
                ViewCompat.setSystemGestureExclusionRects(this, exclusionRects);
                KLog.d("InteceptDrawlayout", "clear Gesture Exclusion Rects");
            } else {
                exclusionRect.set(width - DensityUtils.dp2px(30.0F), top, width, height);
                ViewCompat.setSystemGestureExclusionRects(this, exclusionRects);
                KLog.d("InteceptDrawlayout", "Set Gesture Exclusion Rects %s ", exclusionRect);
            }
        }
    }

    /**
     * Turns the extra horizontal-drag interception on or off; it is off by default.
     */
    public void setDrawerLayoutOpenFlag(boolean flag) {
        mInterceptOpenFlag = flag;
    }

}
