/*
 * Frame layout that, when a touch-down reaches its onTouchEvent, finds the views under the touch
 * point and swaps their click listeners for tracking wrappers. findClickableViews and
 * collectClickableChildren recurse through the tree together, gathering clickable views and
 * AdapterViews whose visible rectangle contains the point. Plain views are wrapped through
 * reflection and AdapterViews through their item-click setter. Views whose listener is already a
 * wrapper are skipped, so repeated touches don't stack wrappers, and the event is always passed on
 * to FrameLayout unchanged.
 */
package satellite.yy.com.layout;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TrackLayout extends FrameLayout {

    /**
     * Scratch rectangle reused by every hit test, so no rectangle is allocated per visited view.
     */
    private Rect rect = new Rect();

    public TrackLayout(@NonNull Context context) {
        super(context);
    }

    public TrackLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking strips the pointer-index bits, so only ACTION_DOWN triggers wrapping and
        // secondary-pointer downs do not.
        if (null != ev && MotionEvent.ACTION_DOWN == (ev.getAction() & MotionEvent.ACTION_MASK)) {
            View rootView = getRootView();
            // The search starts at the window's root view rather than this layout, so matching
            // views outside this subtree are wrapped too.
            ArrayList<View> views = findClickableViews(rootView, (int) ev.getX(), (int) ev.getY());
            for (View v : views) {
                if (v instanceof AdapterView) {
                    wrapOnItemClickListener((AdapterView) v, ev);
                } else {
                    wrapOnClickListener(v, ev);
                }
            }
        }
        return super.onTouchEvent(ev);
    }


    private ArrayList<View> findClickableViews(View currentView, int x, int y) {
        ArrayList<View> views = new ArrayList<>();
        // An invisible or gone view is skipped together with all of its descendants.
        if (currentView.getVisibility() != View.VISIBLE) {
            return views;
        }
        boolean isPointInView = isPointInView(currentView, x, y);
        if (isPointInView) {
            // An AdapterView is both collected and searched, so its clickable item views get
            // wrapped as well.
            if (currentView instanceof AdapterView) {
                //AdapterView 本身也加入，用于包装 item 点击监听
                views.add(currentView);
                collectClickableChildren((ViewGroup) currentView, x, y, views);
            } else if (currentView instanceof ViewGroup) {
                collectClickableChildren((ViewGroup) currentView, x, y, views);
            } else if (currentView.isClickable()) {
                views.add(currentView);
            }
        }
        return views;
    }

    private void collectClickableChildren(ViewGroup viewGroup, int x, int y, ArrayList<View> views) {
        int size = viewGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            View childView = viewGroup.getChildAt(i);
            ArrayList<View> childViews = findClickableViews(childView, x, y);
            // A clickable child group is added only when none of its descendants matched, so the
            // innermost clickable views win.
            if (!childViews.isEmpty()) {
                views.addAll(childViews);
            } else if (childView.getVisibility() == View.VISIBLE) {
                boolean isPointInView = isPointInView(childView, x, y);
                if (childView.isClickable() && isPointInView) {
                    views.add(childView);
                }
            }
        }
    }

    private boolean isPointInView(View v, int x, int y) {
        // Compares against the view's visible rectangle in root-view coordinates.
        v.getGlobalVisibleRect(rect);
        if (rect.contains(x, y)) {
            return true;
        }
        return false;
    }

    private void wrapOnClickListener(View v, MotionEvent ev) {
        // AutoCompleteTextView keeps its own listener untouched.
        if (v instanceof AutoCompleteTextView) {
            return;
        }
        View.OnClickListener delegateListener;
        // Views without a listener are not wrapped because there is nothing to delegate to; the
        // whole try block is the body of this if.
        if (v.hasOnClickListeners())

            try {
                // View has no getter for its click listener, so the listener is read from View's
                // private mListenerInfo holder and its mOnClickListener field.
                Field mListenerInfo = View.class.getDeclaredField("mListenerInfo");
                mListenerInfo.setAccessible(true);
                Object o;
                o = mListenerInfo.get(v);
                Class listenerInfoCls = o.getClass();
                Field mListenerField = listenerInfoCls.getDeclaredField("mOnClickListener");
                delegateListener = (View.OnClickListener) mListenerField.get(o);
                // Already wrapped: wrapping again would nest wrappers and report each click
                // several times.
                if ((delegateListener instanceof ClickTrackListener)) {
                    return;
                }
                ClickTrackListener listener = null;
                if (delegateListener instanceof View.OnClickListener) {
                    listener = new ClickTrackListener(delegateListener);
                    v.setOnClickListener(listener);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
    }

    private void wrapOnItemClickListener(AdapterView adapterView, MotionEvent ev) {
        // A null listener is wrapped as well, so taps on the items of a list that has no handler
        // are still tracked.
        AdapterView.OnItemClickListener delegateListener = adapterView.getOnItemClickListener();
        if (!(delegateListener instanceof ItemClickTrackListener)) {
            ItemClickTrackListener listener = new ItemClickTrackListener(delegateListener);
            try {
                adapterView.setOnItemClickListener(listener);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
