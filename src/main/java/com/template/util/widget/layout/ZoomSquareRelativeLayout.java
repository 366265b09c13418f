/*
 * Keeps the zoom layout square by measuring its height with the size taken from the width spec.
 */
package com.template.util.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * @description : width 与 height 相同的 ZoomRelativeLayout
 */
public class ZoomSquareRelativeLayout extends ZoomRelativeLayout {

    public ZoomSquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ZoomSquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZoomSquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomSquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec becomes an exact spec of the width's size; a width spec of at most 300
        // px yields a height of exactly 300 px, whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
    }
}
