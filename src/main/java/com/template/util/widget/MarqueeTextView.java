/*
 * A TextView that runs its marquee without real focus and can optionally let touches pass through.
 * isFocused reports isMarquee, so TextView treats itself as focused, and focus-loss callbacks are
 * not forwarded, so losing focus never reaches TextView. setMarquee switches focusability and
 * horizontal scrolling together with that flag.
 */
package com.template.util.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.template.util.log.MLog;

public class MarqueeTextView extends AppCompatTextView {
    private static final String TAG = "MarqueeTextView";


    //控制isFocused属性的返回值
    private boolean isMarquee = true;
    private boolean isInterceptTouch = true;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning true marks every long press as handled.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //拦截长按事件
                return true;
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After setNoInterceptTouch this returns false, so touches fall through to the parent
        // while the marquee keeps scrolling.
        return isInterceptTouch ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean isFocused() {
        return isMarquee;
    }

    public void setMarquee(boolean marque) {
        isMarquee = marque;
        setFocusable(isMarquee);
        setFocusableInTouchMode(isMarquee);
        setHorizontallyScrolling(isMarquee);
    }

    @Override
    public boolean performLongClick() {
        // Anything thrown during long-click handling is logged, and the long click is reported as
        // not handled.
        try {
            return super.performLongClick();
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }

        return false;
    }

    /**
     * 设置文本不拦截点击事件，不影响跑马灯
     */
    public void setNoInterceptTouch() {
        isInterceptTouch = false;
    }

}
