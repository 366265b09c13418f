/*
 * Frame layout that pushes its content back while pressed and brings it forward on release. It
 * does this by forwarding draw, touch, size and scroll-animation callbacks to a ZoomViewDecorator,
 * and depth and center settings are delegated unchanged. superDraw and superOnTouchEvent expose
 * FrameLayout's own code, so the decorator can wrap it without re-entering these overrides.
 */
package com.template.util.widget.layout;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * @description : 按下时带缩放效果的 FrameLayout
 */
public class ZoomFrameLayout extends FrameLayout implements ZoomViewDecorator.ZoomView {

    /**
     * The decorator's constructor rejects anything that is not a View and enables drawing for this
     * layout.
     */
    private final ZoomViewDecorator mZoomViewDecorator = new ZoomViewDecorator(this);

    public ZoomFrameLayout(Context context) {
        super(context);
    }

    public ZoomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ZoomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void draw(Canvas canvas) {
        // The decorator applies its depth matrix and then calls superDraw, so normal drawing
        // happens inside the transform.
        mZoomViewDecorator.draw(canvas);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns whatever FrameLayout's own handling returns; starting the zoom animations is
        // only a side effect.
        return mZoomViewDecorator.onTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lets the decorator re-center the zoom on the new size unless a custom center was set.
        mZoomViewDecorator.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        mZoomViewDecorator.computeScroll();
    }

    @Override
    public void superDraw(Canvas c) {
        // Called back by the decorator; calling draw here instead would recurse.
        super.draw(c);
    }

    @Override
    public boolean superOnTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public int getMaxDepth() {
        return mZoomViewDecorator.getMaxDepth();
    }

    @Override
    public void setMaxDepth(int maxDepth) {
        mZoomViewDecorator.setMaxDepth(maxDepth);
    }

    @Override
    public void setZoomCenter(int x, int y) {
        mZoomViewDecorator.setZoomCenter(x, y);
    }

    @Override
    public void zoomOut() {
        mZoomViewDecorator.zoomOut();
    }

    @Override
    public void zoomIn() {
        mZoomViewDecorator.zoomIn();
    }
}
