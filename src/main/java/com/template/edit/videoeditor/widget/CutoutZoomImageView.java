package com.template.edit.videoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The cut-out face that the user drags and pinches over the background. The image is drawn
 * through one matrix; cropImage renders the part of the view under a rect into a bitmap.
 */
public class CutoutZoomImageView extends AppCompatImageView {

    public interface OnCropListener {
        void onCropResult(@NonNull Bitmap bitmap);
    }

    private final Matrix matrix = new Matrix();
    private ScaleType displayScaleType = ScaleType.FIT_CENTER;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector moveDetector;

    public CutoutZoomImageView(Context context) {
        this(context, null);
    }

    public CutoutZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        moveDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                matrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** How reset places the image in the view: FIT_CENTER shows it whole, CENTER_CROP fills the view. */
    public void setDisplayScaleType(ScaleType scaleType) {
        displayScaleType = scaleType;
    }

    /** Places the image again by the display scale type, dropping every drag and pinch. */
    public void reset() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            post(this::reset);
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        if (displayScaleType == ScaleType.CENTER_CROP) {
            float scale = Math.max(dst.width() / src.width(), dst.height() / src.height());
            matrix.setScale(scale, scale);
            matrix.postTranslate((dst.width() - src.width() * scale) / 2, (dst.height() - src.height() * scale) / 2);
        } else {
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    /** Takes a matrix set from outside (such as a mirror flip) as the start of later gestures. */
    public void updateMatrix(Matrix newMatrix) {
        matrix.set(newMatrix);
    }

    /** Renders the view's area under crop, scaled to width x height, with what lies outside the image left clear. */
    public void cropImage(Rect crop, int width, int height, OnCropListener listener) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(width / (float) crop.width(), height / (float) crop.height());
            canvas.translate(-crop.left, -crop.top);
            canvas.concat(matrix);
            drawable.draw(canvas);
        }
        listener.onCropResult(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            moveDetector.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
