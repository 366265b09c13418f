/*
 * Draws the progress bar as a ring: a full circle in the unreached color, a clockwise arc from
 * twelve o'clock in the reached color, and the percentage centered inside. The paint, colors,
 * stroke heights and text size come from the HorizontalProgressbarWithProgress superclass.
 * onMeasure resizes radius to fit the available space before onDraw uses it.
 */
package com.template.list.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundProgressbarWithProgress extends HorizontalProgressbarWithProgress {

    /**
     * Requested radius only; onMeasure replaces it with the radius that fits the measured width.
     */
    private int radius = dp2px(9);

    // mPaint的宽度，即：圆的宽度
    private int maxStrokeWidth;

    private RectF arcBounds;

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF(0, 0, radius * 2, radius * 2);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxStrokeWidth = Math.max(reachHeight, unreachHeight);
        //左右padding + 两个半径 +  strokeWidth
        int width = radius * 2 + maxStrokeWidth + getPaddingLeft() + getPaddingRight();

        int widthVal = resolveSize(width, widthMeasureSpec);
        int heightVal = resolveSize(width, heightMeasureSpec);

        width = Math.min(widthVal, heightVal);

        // Shrinks the circle to fit. With radius 27, strokes of 6 and no padding the wanted width
        // is 60; if the parent allows only 50, the radius becomes (50 - 6) / 2 = 22.
        radius = (width - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;
        setMeasuredDimension(width, heightVal);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        mPaint.setTextSize(progressTextSize);
        float textWidth = mPaint.measureText(text);
        float textHeight = mPaint.descent() / 2 + mPaint.ascent() / 2;

        canvas.save();
        // Shifting by half the thicker stroke keeps the ring's outer edge inside the padding.
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2, getPaddingTop() + maxStrokeWidth / 2);

        mPaint.setStyle(Paint.Style.STROKE);
        //先画不带进度的圆
        mPaint.setColor(unreachColor);
        mPaint.setStrokeWidth(unreachHeight);
        canvas.drawCircle(radius, radius, radius, mPaint);

        mPaint.setColor(reachColor);
        mPaint.setStrokeWidth(reachHeight);
        // The fraction of max times 360; progress 25 of 100 sweeps 90 degrees, from the top to
        // three o'clock.
        float sweepAngle = (getProgress() * 1.0f / getMax() * 360);
        arcBounds.set(0, 0, radius * 2, radius * 2);
        // 起始角。负数表示逆时针，正数表示顺时针  扫过的角度 是否要轨迹经过圆弧到圆心
        canvas.drawArc(arcBounds, -90, sweepAngle, false, mPaint);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(progressTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        // Ascent is negative, so subtracting the averaged ascent and descent moves the baseline
        // down and centers the text vertically.
        canvas.drawText(text, radius - textWidth / 2, radius - textHeight, mPaint);
        canvas.restore();
    }


}
