/*
 * Abstract view that follows a ViewPager's scroll. Each onPageScrolled stores the page index and
 * offset and invalidates the view, and onDraw passes them to drawSlider. setGViewPager binds one
 * pager at a time, starting from its current page with zero offset. The selection, state-change
 * and click callbacks do nothing.
 */
package com.template.list.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public abstract class GViewPagerSlider extends View implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mViewPager;
    private int mCurrentItem;
    private float positionOffset;

    public GViewPagerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    public GViewPagerSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetState();
    }

    private void resetState() {
        mCurrentItem = 0;
        positionOffset = 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSlider(canvas, mCurrentItem, positionOffset);
    }

    /**
     * invalidate schedules onDraw, which reads these two fields.
     */
    private void updatePosition(int pageNumber, float positionOffset) {
        this.mCurrentItem = pageNumber;
        this.positionOffset = positionOffset;
        invalidate();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setGViewPager(ViewPager gViewPager) {
        // Rebinding the same pager returns quietly, and so does null while none is bound.
        if (this.mViewPager == gViewPager) {
            return;
        }
        // An adapter is required, since subclasses read its page count while drawing.
        if (gViewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (this.mViewPager != null) {
            this.mViewPager.removeOnPageChangeListener(this);
        }
        this.mViewPager = gViewPager;
        this.mViewPager.addOnPageChangeListener(this);
        this.mCurrentItem = this.mViewPager.getCurrentItem();
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost visible page and the offset runs toward the next one; halfway
        // from page 1 to page 2 stores (1, 0.5).
        updatePosition(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onClick(View view) {
    }

    public abstract void drawSlider(Canvas canvas, int pageNumber, float offset);
}
