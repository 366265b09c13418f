/*
 * Makes a plain view act as a handle for a bottom sheet. While it is attached under a
 * CoordinatorLayout and linked by setBehavior, it consumes every touch and forwards it to the
 * sheet's BottomSheetBehavior. A tap that never moves past the touch slop also posts a state
 * change to 4 on the behavior. Without those links it falls back to normal View touch handling.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * View支持与BottomSheet交互
 */
public class DragView extends View {

    private int mLastTouchX;
    private int mLastTouchY;
    private int mTouchSlop;

    private boolean isMoved = false;

    private View mBehaviorView;
    private BottomSheetBehavior mBehavior;
    private CoordinatorLayout mCoordinatorLayout;

    public DragView(Context context) {
        super(context);
        init(context);
    }

    public DragView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init (Context context){
        ViewConfiguration configuration = ViewConfiguration.get(context);
        //触发拖拽的最小移动距离
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //找到CoordinatorLayout
        ViewParent vg = getParent();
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
        mCoordinatorLayout = null;
    }

    /**
     * Expects CoordinatorLayout.LayoutParams on the view, otherwise the cast throws. A
     * non-BottomSheetBehavior leaves the previous mBehavior in place.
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
    public boolean onTouchEvent(MotionEvent event) {
        // The event is forwarded before tap detection, so the behavior sees the whole gesture,
        // taps included.
        if ( mCoordinatorLayout != null && mBehavior != null && mBehaviorView != null){
            mBehavior.dispatchTouchEvent(mCoordinatorLayout, mBehaviorView, event);

            final int action = event.getAction();
            if ( action == MotionEvent.ACTION_DOWN){
                int x = (int) (event.getX()+0.5f);
                int y = (int) (event.getY()+0.5f);
                mLastTouchX = x;
                mLastTouchY = y;
                isMoved = false;
            }else if ( action == MotionEvent.ACTION_MOVE && !isMoved){
                isMoved = isMoved(event);
            }else if ( action == MotionEvent.ACTION_UP && !isMoved && !isMoved(event)){
                hideBehavior();
            }

            return true;
        }else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * With a slop of 8 and a down at (100,100), an up at (105,107) is still a tap, while (105,109)
     * counts as moved because dy is 9.
     */
    private boolean isMoved (MotionEvent e){
        int x = (int) (e.getX()+0.5f);
        int y = (int) (e.getY()+0.5f);

        int dx = Math.abs(x - mLastTouchX);
        int dy = Math.abs(y - mLastTouchY);

        return dx >= mTouchSlop || dy >= mTouchSlop;
    }

    private void hideBehavior (){
        if (mBehavior != null) {
            // Posting runs the state change after the current event has been dispatched to the
            // behavior.
            post(() -> mBehavior.setState(4) );
        }
    }
}
