/*
 * A ViewPager that also pages on slanted drags. Once a move from the press point is wider than two
 * thirds of the paging slop and its vertical-to-horizontal ratio lies between 0.5 and 2.5, it
 * takes the gesture. It then turns finger movement into fake drags scaled by 1.5.
 * horizontalDragging can be set in either touch method and then stays set until onTouchEvent
 * clears it on up or cancel. pageScrollDragging comes from a page change listener and blocks this
 * detection while the pager's own drag is in progress.
 */
package com.template.push;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import tv.athena.klog.api.KLog;

public class CustomTouchViewPager extends ViewPager {
    private int minValidDistinct;
    boolean horizontalDragging;
    float downRawX;
    float downRawY;
    float lastRawX;
    boolean pageScrollDragging;

    public CustomTouchViewPager(Context context) {
        super(context);
        init(context);
    }

    public CustomTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // The paging slop in pixels, already scaled for screen density.
        this.minValidDistinct = viewConfiguration.getScaledPagingTouchSlop();

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // True only in the DRAGGING state; settling and idle both clear it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pageScrollDragging = true;
                } else {
                    pageScrollDragging = false;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                // lastRawX holds the previous event's position so that onTouchEvent can compute
                // how far the finger moved per event.
                lastRawX = ev.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getRawX() - downRawX;
                float moveY = ev.getRawY() - downRawY;
                lastRawX = ev.getRawX();
                // The moveX check avoids dividing by zero in the slope test. Once the flag is set,
                // it is not tested again during the gesture.
                if (!horizontalDragging && moveX != 0) {
                    // The integer division truncates: a slop of 24 gives 16 px. With moveX 20 and
                    // moveY 30 the ratio is 1.5, so the test passes. With moveY 5 the ratio is
                    // 0.25, so the test fails and ViewPager's own logic decides.
                    horizontalDragging = Math.abs(moveX) > ((minValidDistinct * 2) /3) //初步判断是否为水平方向
                            && Math.abs(moveY/moveX) < 2.5
                            && Math.abs(moveY/moveX) >= 0.5 //且斜率绝对值在0.5到2.5之间
                            && !pageScrollDragging; //且不是viewpager 自身滑动导致
                    Log.i("CustomViewPager", "move :" + moveX + " xy: " + Math.abs(moveY/moveX));
                }
                if (horizontalDragging) {
                    KLog.i("CustomViewPager", "onInterceptTouchEvent: " + minValidDistinct);
                    // Returning true takes the rest of the gesture from the children, so later
                    // events go to onTouchEvent.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here as well, because a press that no child consumes comes straight to
                // onTouchEvent.
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                lastRawX = ev.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getRawX() - downRawX;
                float moveY = ev.getRawY() - downRawY;
                float deltaX = ev.getRawX() - lastRawX;
                lastRawX = ev.getRawX();
                if (!horizontalDragging && moveX != 0) {
                    horizontalDragging = Math.abs(moveX) > (minValidDistinct * 2) /3
                            && Math.abs(moveY/moveX) < 2.5
                            && Math.abs(moveY/moveX) > 0.5
                            && !pageScrollDragging;
                }
                if (horizontalDragging) {
                    // beginFakeDrag can decline to start, so isFakeDragging is checked again
                    // before fakeDragBy, which needs an active fake drag.
                    if (!isFakeDragging()) {
                        beginFakeDrag();
                    }
                    if (isFakeDragging()) {
                        // A 10 px finger move scrolls the pager 15 px. Returning true skips super,
                        // so ViewPager's own drag does not move the pager as well.
                        fakeDragBy(deltaX * 1.5f);
                        Log.i("CustomViewPager", "fake drag");
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // endFakeDrag lets the pager settle on a page. The flag is cleared on both paths,
                // so the next gesture is tested again.
                if (isFakeDragging()) {
                    endFakeDrag();
                    horizontalDragging = false;
                    return true;
                }
                horizontalDragging = false;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
