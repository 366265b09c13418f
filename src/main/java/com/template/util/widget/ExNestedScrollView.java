package com.template.util.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The scroll view of pages whose lower part (a recommendation list) scrolls on its own: it hands
 * its scroll offset to an OnScrollChangeListener like any NestedScrollView.
 */
public class ExNestedScrollView extends NestedScrollView {
    public ExNestedScrollView(Context context) {
        super(context);
    }

    public ExNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
