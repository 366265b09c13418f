/*
 * Draws progress as a stroke that runs clockwise around the view's edge from the top-left corner,
 * with the percentage as whole-number text in the middle. Attributes set the colors, stroke width
 * and text style once in the constructor. onDraw converts width and height into each side's share
 * of the perimeter in percent. drawProgressSegments then splits currentProgress over the top,
 * right, bottom and left sides and traces them into one path. currentProgress is a percentage from
 * 0 to 100.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.template.list.R;

public class SquareProcessView extends View {

    private int strokeColor = Color.BLACK;
    private float strokeWidth = 5;

    private Paint paint;
    private Paint progressPaint;
    private Paint textPaint;

    private int progressColor = Color.RED;
    private int textColor = Color.BLUE;
    private float progressTextSize = 10;

    private Path basePath;
    private Path progressPath;

    /**
     * Set at the start of each onDraw so the drawing helpers can use it; it is only meaningful
     * during a draw.
     */
    private Canvas canvas;

    private float currentProgress;

    /**
     * Percent of the perimeter covered by one horizontal side and by one vertical side; a
     * topPercent of 0 means both must be recomputed.
     */
    private float topPercent;
    private float sidePercent;

    private Context mContext;

    private boolean textBold;

    public SquareProcessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        readAttributes(attrs);
        initPaintsAndPaths();
        // Runs after readAttributes, so the view starts at 1 percent whatever the currentPogress
        // attribute held.
        setCurrentProgress(1f);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray customView = mContext.obtainStyledAttributes(attrs, R.styleable.SquareProcessView);
        currentProgress = customView.getInteger(R.styleable.SquareProcessView_currentPogress, 0);
        strokeColor = customView.getColor(R.styleable.SquareProcessView_strokeColor, ContextCompat.getColor(mContext, R.color.colorPrimary));
        strokeWidth = customView.getDimension(R.styleable.SquareProcessView_strokeWith, strokeWidth);
        progressColor = customView.getColor(R.styleable.SquareProcessView_progressColor, ContextCompat.getColor(mContext, R.color.colorAccent));
        textColor = customView.getColor(R.styleable.SquareProcessView_progressTextColor, ContextCompat.getColor(mContext, R.color.colorAccent));
        progressTextSize = customView.getDimension(R.styleable.SquareProcessView_progressTextSize, progressTextSize);
        textBold =  customView.getBoolean(R.styleable.SquareProcessView_progressTextIsBold, false);
        customView.recycle();
    }

    private void initPaintsAndPaths() {
        initStrokePaint();
        initProgressPaint();
        initTextPaint();
        initPaths();
    }

    private void initPaths() {
        basePath = new Path();
        progressPath = new Path();
    }

    private void initStrokePaint() {
        paint = new Paint();
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    private void initTextPaint() {
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(progressTextSize);
        textPaint.setTypeface(textBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setCurrentProgress(float progress) {
        this.currentProgress = progress;
        invalidate();
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zeroing topPercent makes the next onDraw recompute both shares for the new size.
        topPercent = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;

        // share of the perimeter taken by one horizontal / one vertical side, in percent
        if (topPercent == 0) {
            // Example: 100 by 50 gives a perimeter of 300, so topPercent is 33.3 and sidePercent
            // is 16.7, and two of each sum to 100.
            topPercent = ((float) getWidth()) / (getWidth() * 2 + getHeight() * 2) * 100;
            sidePercent = ((float) getHeight()) / (getWidth() * 2 + getHeight() * 2) * 100;
        }
        drawProgressSegments(currentProgress);
        drawPercentText();
    }

    private void drawProgressSegments(float currentProgress) {

        float top = 0;
        float right = 0;
        float bottom = 0;
        float left = 0;
        // Each branch fills the earlier sides completely and gives the remainder to the current
        // side. Values above 100 match no branch and, like values of 0 or less, draw nothing.
        if (currentProgress <= topPercent) {

            top = currentProgress;
        } else if (currentProgress <= topPercent + sidePercent) {
            top = topPercent;
            right = currentProgress - topPercent;
        } else if (currentProgress <= topPercent * 2 + sidePercent) {
            top = topPercent;
            right = sidePercent;
            bottom = currentProgress - (topPercent + sidePercent);
        } else if (currentProgress <= 100) {
            top = topPercent;
            right = sidePercent;
            bottom = topPercent;
            left = currentProgress - (topPercent * 2 + sidePercent);
        }

        progressPath.reset();
        if (top > 0) {
            progressPath.moveTo(0, 0);
            progressPath.lineTo(canvas.getWidth()/ topPercent * top, 0);
        }
        if (right > 0) {
            progressPath.lineTo(canvas.getWidth(),  canvas.getHeight()/ sidePercent * right);
        }
        if (bottom > 0) {
            // The bottom side runs right to left, so its end x is width times (1 - bottom /
            // topPercent). At 60 percent on the 100 by 50 view, bottom is 10 and the line ends at
            // x = 3 * 23.3 = 70.
            progressPath.lineTo(canvas.getWidth() / topPercent * Math.abs(bottom - topPercent), canvas.getHeight());
        }
        if (left > 0) {
            // The left side runs bottom to top, so its end y is height times (1 - left /
            // sidePercent).
            progressPath.lineTo(0, canvas.getHeight() / sidePercent * Math.abs( left - sidePercent));
        }


        this.canvas.drawPath(progressPath, progressPaint);
    }

    private void drawPercentText() {
        int width   = canvas.getWidth();
        int height  = canvas.getHeight();

        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float top = fm.top;//为基线到字体上边框的距离
        float bottom = fm.bottom;//为基线到字体下边框的距离
        // Subtracting half of top and bottom, both measured from the baseline, centers the text
        // box vertically. The int cast truncates, so 99.9 shows as 99%.
        canvas.drawText(((int)currentProgress)+"%", width / 2, height / 2 -top / 2 - bottom / 2, textPaint);
    }
}
