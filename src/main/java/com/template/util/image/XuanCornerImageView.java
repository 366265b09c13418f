/*
 * Clips everything the image view draws to a rounded rectangle the size of the view, with a 6dp
 * corner radius turned into pixels once at construction.
 */
package com.template.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose picture is clipped to rounded corners (6dp).
 */
public class XuanCornerImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public XuanCornerImageView(Context context) {
        this(context, null);
    }

    public XuanCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XuanCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // At density 3 the radius is 18 pixels.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw, so it follows size changes.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring to the saved count ends the clip, so later drawing on the same canvas isn't
        // clipped.
        canvas.restoreToCount(save);
    }
}
