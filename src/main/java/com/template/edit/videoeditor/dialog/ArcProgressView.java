/*
 * Draws a round progress indicator: a ring in borderColor and a filled pie wedge in shapedColor
 * that grows clockwise from 12 o'clock. Colors and ring width come from XML attributes and can be
 * changed by the setters, each of which updates its Paint and redraws. Progress is given either as
 * a fraction or as a count against setMax. It is turned into a sweep angle, reported to an
 * optional SweepAngleListener and drawn in onDraw.
 */
package com.template.edit.videoeditor.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.template.edit.R;

/**
 * 带进度效果的圆形视图
 *
 */
public class ArcProgressView extends View {

    /**
     * view 坐标旋转角度监听器
     *
     */
    public interface SweepAngleListener {
        /**
         * 角度变化回调
         *
         * @param sweepAngle 角度
         */
        void onSweepAngleChanged(float sweepAngle);
    }

    /**
     * view 背景画笔
     */
    private Paint paint;
    /**
     * view 边框画笔
     */
    private Paint borderPaint;
    /**
     * view 边框宽度
     */
    private int strokeWidth = dpToPx(3);
    /**
     * view 边框颜色
     */
    @ColorInt
    private int borderColor = 0xFF1D1C2A;
    /**
     * view 内圆颜色
     */
    @ColorInt
    private int shapedColor = 0xFF1D1C2A;

    /**
     * view 坐标旋转角度
     */
    private float sweepAngle;

    /**
     * 进度条进度总长
     */
    private long max;

    /**
     * view 坐标旋转角度监听器
     */
    private SweepAngleListener sweepAngleListener;

    public ArcProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before init so that the paints are built with the XML values, not
        // the field defaults.
        readAttributes(context, attrs);
        init();
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcProgressView, 0, 0);
            shapedColor = ta.getColor(R.styleable.ArcProgressView_shapedColor, 0xFF1D1C2A);
            borderColor = ta.getColor(R.styleable.ArcProgressView_borderColor, 0xFF1D1C2A);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.ArcProgressView_strokeWidth, dpToPx(3));
            ta.recycle();
        }
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(shapedColor);
        paint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
    }

    public void setBorderColor(@ColorInt int color) {
        this.borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    public void setShapedColor(@ColorInt int color) {
        this.shapedColor = color;
        paint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * A fraction maps linearly to degrees: 0.25 gives 90 and 1 gives 360. Values outside 0..1 are
     * not clamped.
     */
    public void setProgress(float percent) {
        sweepAngle = 360 * percent;
        if (sweepAngleListener != null) {
            sweepAngleListener.onSweepAngleChanged(sweepAngle);
        }
        invalidate();
    }

    public void setSweepAngleListener(SweepAngleListener listener) {
        this.sweepAngleListener = listener;
    }

    public void setMax(long max) {
        this.max = max;
    }

    /**
     * setMax must be called first with a nonzero value; with max 0 the float division yields
     * infinity or NaN. For example, max 200 and progress 50 give 0.25.
     */
    public void setProgress(long progress) {
        this.setProgress(((float) progress) / ((float) max));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius comes from the width alone, so the ring fits a square view.
        float radius = 1.0f * getWidth() / 2;
        // The stroke is centered on the circle, so shrinking the radius by half the stroke width
        // keeps the ring inside the view. A width of 100 and a stroke of 8 give radius 46 and a
        // ring spanning 42 to 50.
        canvas.drawCircle(1.0f * getWidth() / 2, 1.0f * getHeight() / 2, radius - strokeWidth / 2, borderPaint);
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -90, sweepAngle, true, paint);
    }

    /**
     * dp转像素
     * @param dp 输入值
     * @return 像素值
     */
    private int dpToPx(int dp) {
        // Uses the system display metrics and truncates: 3 dp at density 2.75 gives 8 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
