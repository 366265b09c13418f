/*
 * Relative layout with the same press-to-zoom behavior as the frame variant. Draw, touch, size
 * changes and scroll computation are handed to a ZoomViewDecorator, which calls back through
 * superDraw and superOnTouchEvent to reach RelativeLayout's own code. Depth and center settings
 * pass straight through to the decorator.
 */
package com.template.util.widget.layout;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * @description : 按下时带缩放效果的 RelativeLayout
 */
public class ZoomRelativeLayout extends RelativeLayout implements ZoomViewDecorator.ZoomView {

    /**
     * Built at construction with this view as its target and shared by every override below.
     */
    private final ZoomViewDecorator mZoomViewDecorator = new ZoomViewDecorator(this);

    public ZoomRelativeLayout(Context context) {
        super(context);
    }

    public ZoomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ZoomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing goes only through the decorator, which wraps superDraw in its current depth
        // matrix.
        mZoomViewDecorator.draw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Press and release start the zoom animations; the return value is RelativeLayout's own
        // touch handling.
        return mZoomViewDecorator.onTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mZoomViewDecorator.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each call steps the running depth animation after the normal scroll computation.
        mZoomViewDecorator.computeScroll();
    }

    @Override
    public void superDraw(Canvas c) {
        // Bypasses the override above so the decorator's draw does not call itself.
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
