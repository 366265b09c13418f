/*
 * Lets a RecyclerView share vertical drags with a BottomSheetBehavior while keeping horizontal
 * drags for itself. Each gesture is classified once it moves past the touch slop:
 * mostly-horizontal gestures stay with the RecyclerView, mostly-vertical ones are intercepted and
 * every further event is forwarded to the behavior. Forwarding only happens after setBehavior has
 * been given the sheet view and the view has been attached under a CoordinatorLayout; until both
 * hold, vertical drags are still intercepted but the events are dropped.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * RecyclerView支持与BottomSheet交互
 */
public class DragRecyclerView extends RecyclerView {

    private int mLastTouchX;
    private int mLastTouchY;
    private int mTouchSlop;

    private boolean mBehaviorDragging = false;
    private boolean mRecyclerViewDragging = false;

    private View mBehaviorView;
    private BottomSheetBehavior mBehavior;
    private CoordinatorLayout mCoordinatorLayout;

    public DragRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public DragRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init (Context context){
        ViewConfiguration configuration = ViewConfiguration.get(context);
        //触发拖拽的最小移动距离
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Expects the view's layout params to be CoordinatorLayout.LayoutParams, otherwise the cast
     * throws. A behavior of any other type leaves mBehavior unchanged.
     */
    public void setBehavior (View view){
        mBehaviorView = view;
        if ( view != null) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
            if ( behavior instanceof BottomSheetBehavior){
                mBehavior = (BottomSheetBehavior) behavior;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //找到CoordinatorLayout
        ViewParent vg = getParent();
        // Walks up the parent chain and keeps the nearest CoordinatorLayout ancestor, which is the
        // parent passed to the behavior when forwarding.
        while (vg != null){
            if (vg instanceof CoordinatorLayout){
                mCoordinatorLayout = (CoordinatorLayout) vg;
                break;
            }
            vg = vg.getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the layout makes postTouchEvent do nothing once the view is off screen.
        mCoordinatorLayout = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x,y;
        final int action = e.getAction();

        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Adding 0.5 before truncating rounds non-negative coordinates to the nearest
                // pixel.
                x = (int) (e.getX()+0.5f);
                y = (int) (e.getY()+0.5f);
                mLastTouchX = x;
                mLastTouchY = y;

                // Each new gesture starts unclassified, so the direction is decided again for
                // every touch.
                mBehaviorDragging = false;
                mRecyclerViewDragging = false;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The behavior only sees the end of a gesture it was dragging, so it can finish
                // its drag.
                if (mBehaviorDragging) {
                    postTouchEvent(e);
                }
                mBehaviorDragging = false;
                mRecyclerViewDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                x = (int) (e.getX()+0.5f);
                y = (int) (e.getY()+0.5f);

                // Once a gesture is locked to horizontal, it stays with the RecyclerView until up
                // or cancel.
                if ( mRecyclerViewDragging){
                    //正在操作RecyclerView，直接返回
                    return super.onInterceptTouchEvent(e);
                }else if ( mBehaviorDragging){
                    //正在拖动BottomSheet
                    postTouchEvent(e);
                }else {
                    int dx = Math.abs(x - mLastTouchX);
                    int dy = Math.abs(y - mLastTouchY);

                    if ( dx >= mTouchSlop || dy >= mTouchSlop){
                        // A tie goes to the RecyclerView. With a slop of 8, a move of dx 10 and dy
                        // 10 scrolls the list, while dx 3 and dy 12 drags the sheet.
                        if ( Math.abs(x-mLastTouchX) >= Math.abs(y-mLastTouchY)){
                            //左右滑动
                            mBehaviorDragging = false;
                            mRecyclerViewDragging = true;
                        }else {
                            mBehaviorDragging = true;
                            mRecyclerViewDragging = false;
                            // The move that crosses the slop is forwarded too, so the behavior
                            // sees the drag begin.
                            postTouchEvent(e);
                        }
                    }
                }

                break;

            // Other actions, such as extra pointers going down or up, stop the sheet drag but keep
            // a horizontal lock.
            default:mBehaviorDragging = false;
        }

        // Returning true steals the gesture from the children, so later events arrive in
        // onTouchEvent.
        return mBehaviorDragging || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBehaviorDragging) {
            //正在拖动BottomSheet，事件交给Behavior
            postTouchEvent(event);
            final int action = event.getActionMasked();
            // Both flags are reset here, because after interception the up or cancel event reaches
            // onTouchEvent rather than onInterceptTouchEvent.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mBehaviorDragging = false;
                mRecyclerViewDragging = false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void postTouchEvent (MotionEvent e){
        // If any of the three links is missing, the event is silently dropped.
        if ( mCoordinatorLayout != null && mBehavior != null && mBehaviorView != null){
            mBehavior.dispatchTouchEvent(mCoordinatorLayout, mBehaviorView, e);
        }
    }
}
