package android.support.v4.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bottom sheet that a view outside the sheet (DragView, DragRecyclerView) can drag by handing
 * it its touch events.
 */
public class BottomSheetBehavior<V extends View> extends android.support.design.widget.BottomSheetBehavior<V> {

    public BottomSheetBehavior() {
        super();
    }

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Runs the event through the sheet's own intercept and touch handling. */
    public boolean dispatchTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        boolean intercepted = onInterceptTouchEvent(parent, child, event);
        return onTouchEvent(parent, child, event) || intercepted;
    }
}
