/*
 * Makes a RelativeLayout square by replacing whatever height constraint it is given with an exact
 * height equal to the width it was offered.
 */
package com.template.edit.resourceselector.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 *  正方形的相对布局
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
    }

    public SquareRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the width spec is used, so a width spec of 300 px in any mode
        // yields an exact 300 px height, and the parent's height request is ignored.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
