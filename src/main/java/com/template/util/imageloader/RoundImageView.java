/*
 * Rounds the four corners of an image view by drawing the view into an offscreen layer and then
 * painting each corner region with a DST_OUT paint, which leaves transparent the part of the
 * corner that lies outside a quarter circle. The radius starts at 4 dp, can be set through the
 * cornersRadius attribute, and can be changed later in pixels with setRoundConerRadius. In draw
 * the order matters: the layer is saved, the image is drawn into it, the corners are cut, and
 * restore then composites the result.
 */
package com.template.util.imageloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.template.util.DensityUtils;
import com.template.util.R;
import com.template.util.image.RecycleImageView;

public class RoundImageView extends RecycleImageView {

    private static final int DEFAULT_ROUND_CONER_RADIUS = 4;
    private int roundWidth = DEFAULT_ROUND_CONER_RADIUS;
    private Paint roundPaint;
    private Paint imagePaint;

    public RoundImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Converting the 4 dp default to pixels first makes it the fallback used when the
        // attribute is absent.
        roundWidth = DensityUtils.dip2px(getContext(), DEFAULT_ROUND_CONER_RADIUS);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0);
        roundWidth = a.getDimensionPixelSize(R.styleable.RoundImageView_cornersRadius, roundWidth);
        a.recycle();

        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT erases the destination wherever the path is painted, so only the paint's alpha
        // matters and the white colour does not show.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }

    /**
     * Takes pixels, not dp. No invalidate is called, so the new radius appears on the next draw.
     */
    public void setRoundConerRadius(int round) {
        roundWidth = round;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer keeps DST_OUT from erasing whatever was already drawn beneath this view; only
        // this view's pixels are cut before restore composites them.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
        canvas.restore();
    }

    /**
     * draw the top-left corner of the layout as transparent
     * 
     * @param canvas Canvas to draw
     */
    private void drawTopLeft(Canvas canvas) {

        // A radius of 0 or less skips the corner entirely.
        if (roundWidth > 0) {

            Path path = new Path();

            path.moveTo(0, roundWidth);

            path.lineTo(0, 0);

            path.lineTo(roundWidth, 0);

            // The arc starts at the top of the circle, (r,0), which is where the line ended, and
            // sweeps back 90 degrees to (0,r). The closed shape is the square corner minus the
            // quarter circle.
            path.arcTo(new RectF(0, 0, roundWidth * 2, roundWidth * 2), -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);

        }
    }

    private void drawTopRight(Canvas canvas) {
        if (roundWidth > 0) {

            int width = getWidth();
            Path path = new Path();

            path.moveTo(width - roundWidth, 0);

            path.lineTo(width, 0);

            path.lineTo(width, roundWidth);

            // Starts at the circle's right point, (width,r), and sweeps counter-clockwise to its
            // top, (width-r,0).
            path.arcTo(new RectF(width - roundWidth * 2, 0, width, roundWidth * 2), 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * draw the bottom-left corner of the layout as transparent
     * 
     * @param canvas Canvas to draw
     */
    private void drawBottomLeft(Canvas canvas) {

        if (roundWidth > 0) {
            int height = getHeight();
            Path path = new Path();

            path.moveTo(0, height - roundWidth);

            path.lineTo(0, height);

            path.lineTo(roundWidth, height);

            // Starts at the circle's bottom point, (r,height), and sweeps to its left,
            // (0,height-r).
            path.arcTo(new RectF(0, height - roundWidth * 2, roundWidth * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }

    }

    /**
     * draw the right-bottom corner of the layout as transparent
     * 
     * @param canvas Canvas to draw
     */
    private void drawBottomRight(Canvas canvas) {

        if (roundWidth > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();

            path.moveTo(width - roundWidth, height);

            path.lineTo(width, height);

            path.lineTo(width, height - roundWidth);

            // Starts at the circle's right point, (width,height-r), and sweeps clockwise to its
            // bottom, (width-r,height).
            path.arcTo(new RectF(width - roundWidth * 2, height - roundWidth * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }
}
