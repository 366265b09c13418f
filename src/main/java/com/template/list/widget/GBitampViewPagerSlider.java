/*
 * Slider that draws a bitmap under the current pager page, one cell per adapter page, shifted by
 * the scroll offset. Attributes supply the bitmap, a scale type and horizontal padding. With
 * FIT_CENTER, the default, the bitmap is drawn at natural size centered in its cell; any other
 * scale type stretches it across the cell minus the padding on each side. Without attributes,
 * neither the bitmap nor the paint is set up.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.template.list.R;

import tv.athena.klog.api.KLog;

public class GBitampViewPagerSlider extends GViewPagerSlider {

    protected Bitmap bitmap;
    protected Paint mPaint;

    private float horizontalPadding;
    private int scaleType;

    public GBitampViewPagerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GBitampViewPagerSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null) {
            KLog.w("PageSlider", "please set attrs !", "");
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GBitmapViewPagerSlider);

            // The cast needs a BitmapDrawable; any other drawable type throws ClassCastException.
            BitmapDrawable drawable = (BitmapDrawable) a.getDrawable(R.styleable.GBitmapViewPagerSlider_sliderDrawable);

            // Stored as a ScaleType ordinal and compared against FIT_CENTER.ordinal() in
            // drawSlider.
            scaleType = a.getInt(R.styleable.GBitmapViewPagerSlider_android_scaleType, ImageView.ScaleType.FIT_CENTER.ordinal());
            horizontalPadding = a.getDimension(R.styleable.GBitmapViewPagerSlider_sliderHorziontalPadding, 0);

            a.recycle();
            bitmap = drawable == null ? null : drawable.getBitmap();

            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setAntiAlias(true);
        }
    }

    public void setSliderHorziontalPadding(float value) {
        horizontalPadding = value;
    }

    @Override
    public void drawSlider(Canvas canvas, int position, float positionOffset) {

        if (scaleType == ImageView.ScaleType.FIT_CENTER.ordinal()) {
            drawFitCenter(canvas, position, positionOffset);
        } else {
            drawStretched(canvas, position, positionOffset);
        }
    }

    /**
     * Example: width 1000, 4 pages and a 100px bitmap give cellWidth 250, margin 75 and factor
     * 250; position 1 at offset 0.5 draws at x = 250 + 75 + 125 = 450.
     */
    private void drawFitCenter(Canvas canvas, int position, float positionOffset) {
        int width = bitmap.getWidth();
        int fraction = getViewPager().getAdapter().getCount();
        float cellWidth = getMeasuredWidth() / (float) fraction;
        float margin = (cellWidth - width) / 2;
        float factor = width + 2 * margin;
        canvas.drawBitmap(bitmap, position * factor + margin + positionOffset * factor, 0, mPaint);
    }

    /**
     * Returns at zero pages. Integer division sets the cell width, so 1000 over 3 gives 333; with
     * 20px padding, page 0 at rest spans 20 to 313 at full height.
     */
    private void drawStretched(Canvas canvas, int position, float positionOffset) {
        int fraction = getViewPager().getAdapter().getCount();
        if (fraction == 0) {
            return;
        }
        float factor = getMeasuredWidth() / fraction;
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(position * factor + positionOffset * factor + horizontalPadding, 0, position * factor + factor + positionOffset * factor - horizontalPadding, getMeasuredHeight());
        canvas.drawBitmap(bitmap, src, dst, mPaint);
    }

    public void setSliderDrawable(BitmapDrawable bitmapDrawable) {
        bitmap = bitmapDrawable.getBitmap();
    }

    public void setPaint(Paint xfermode) {
        mPaint = xfermode;
    }
}
