/*
 * Image view whose height follows its measured width. Once a positive width-to-height ratio is
 * set, the height is the width divided by the ratio, and the parent's height constraint is
 * ignored.
 */
package com.template.util.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DynamicHeightImageView extends PressedImageView {

    private double mHeightRatio;

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public void setWidthHeightRatio(double ratio) {
        // An unchanged ratio skips the relayout.
        if (ratio != mHeightRatio) {
            mHeightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width of 300 with ratio 1.5 gives a height of 200. A ratio of zero or below
        // falls back to normal measurement.
        if (mHeightRatio > 0.0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width / mHeightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
