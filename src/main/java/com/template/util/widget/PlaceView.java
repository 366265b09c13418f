/*
 * A blank view whose size, when both ratio attributes are set, is a fraction of the space its
 * parent offers. The ratios are read once from XML attributes. If either one is 0, which is the
 * default, normal View measurement is used.
 */
package com.template.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.template.util.R;
import com.template.util.log.MLog;

public class PlaceView extends View {

    public static final String TAG = "PlaceView";
    private float mHeightRatio;
    private float mWidthRatio;

    public PlaceView(Context context) {
        this(context, null);
    }

    public PlaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlaceView, defStyleAttr, 0);
        mHeightRatio = a.getFloat(R.styleable.PlaceView_height_ratio, 0.0f);
        mWidthRatio = a.getFloat(R.styleable.PlaceView_width_ratio, 0.0f);
        a.recycle();


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mHeightRatio == 0.0f || mWidthRatio == 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            MLog.debug(TAG,"widthSize = " + widthSize + " heightSize = " + heightSize);

            MLog.debug(TAG,"mWidthRatio = " + mWidthRatio + " mHeightRatio = " + mHeightRatio);

            // Each side is the spec size times its ratio, truncated and forced to EXACTLY whatever
            // the incoming mode: a 1080 px width at ratio 0.5 gives 540 px, and a 1920 px height
            // at 0.25 gives 480 px.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) (mWidthRatio * widthSize), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (mHeightRatio * heightSize), MeasureSpec.EXACTLY));

        }
    }
}
