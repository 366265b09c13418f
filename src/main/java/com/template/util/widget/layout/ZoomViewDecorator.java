/*
 * Gives a host View a press effect by drawing the host's content through a 3D camera matrix. The
 * host implements ZoomView and forwards draw, touch, size and computeScroll here. Touch down
 * animates the depth toward mMaxDepth, and release or cancel animates it back to 0. A Scroller
 * drives the value, computeScroll copies it into mCurrentDepth and rebuilds mMatrix, and draw
 * applies that matrix.
 */
package com.template.util.widget.layout;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

/**
 * @description : 为 View 提供按下缩放效果的装饰器
 */
public class ZoomViewDecorator {

    /**
     * superDraw and superOnTouchEvent must call the host's parent-class code, because the
     * decorator invokes them from inside the host's overrides.
     */
    public interface ZoomView {

        void superDraw(Canvas c);

        boolean superOnTouchEvent(MotionEvent ev);

        int getMaxDepth();

        void setMaxDepth(int maxDepth);

        void setZoomCenter(int x, int y);

        void zoomOut();

        void zoomIn();
    }

    private final ZoomView mView;
    private Camera mCamera;
    private Matrix mMatrix;
    private Scroller mDepthScroller;
    private int mMaxDepth = 50;

    private int mCurrentDepth;
    private int mCenterX;
    private int mCenterY;
    private boolean mCustomZoomCenter = false;

    public ZoomViewDecorator(ZoomView view) {
        if (!View.class.isInstance(view)) {
            throw new IllegalArgumentException("view is not a View - -b, you know what I mean, don't you?");
        }
        mView = view;
        // Without this, a layout with no background can have draw(Canvas) skipped by the
        // framework, and the matrix would never be applied.
        asView().setWillNotDraw(false);
        mCamera = new Camera();
        mMatrix = new Matrix();
        // Animates only x as the depth; the overshoot carries it slightly past its target before
        // settling.
        mDepthScroller = new Scroller(asView().getContext(), new OvershootInterpolator());
    }

    private View asView() {
        return (View) mView;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!mCustomZoomCenter) {
            // The default center is the middle of the view, e.g. 200 x 100 gives (100, 50).
            mCenterX = w / 2;
            mCenterY = h / 2;
        }
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(mMatrix);
        mView.superDraw(canvas);
        canvas.restore();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index. Every event still reaches the host's own handler.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                zoomOut();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                zoomIn();
                break;
            default:
                break;
        }
        return mView.superOnTouchEvent(event);
    }

    public void zoomOut() {
        // Starts from the current depth, so with a depth of 20 and a max of 50 a press runs 20 to
        // 50 without jumping.
        mDepthScroller.startScroll(mCurrentDepth, 0, mMaxDepth - mCurrentDepth, 0);
        asView().invalidate();
    }

    public void zoomIn() {
        mDepthScroller.startScroll(mCurrentDepth, 0, 0 - mCurrentDepth, 0);
        asView().invalidate();
    }

    public void computeScroll() {
        if (mDepthScroller.computeScrollOffset()) {
            mCurrentDepth = mDepthScroller.getCurrX();
            applyDepth(mCurrentDepth);
            // Keeps requesting frames, and so further computeScroll calls, until the scroller
            // finishes.
            asView().invalidate();
        }
    }

    private void applyDepth(float depth) {
        Camera camera = mCamera;
        Matrix matrix = mMatrix;
        camera.save();
        camera.translate(0.0f, 0.0f, depth);
        camera.getMatrix(matrix);
        camera.restore();
        // Translating around the center makes the projection shrink toward (mCenterX, mCenterY)
        // instead of the top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }

    public int getMaxDepth() {
        return mMaxDepth;
    }

    public void setMaxDepth(int maxDepth) {
        if (maxDepth > 1000 || maxDepth < 0) {
            throw new IllegalArgumentException("don't do this...");
        }
        mMaxDepth = maxDepth;
    }

    public void setZoomCenter(int x, int y) {
        // Marks the center as custom so onSizeChanged stops replacing it.
        mCustomZoomCenter = true;
        mCenterX = x;
        mCenterY = y;
    }

}
