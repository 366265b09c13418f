/*
 * Abstract tab strip bound to a ViewPager. setViewPager registers it as a page listener, and
 * notifyDataSetChanged rebuilds one tab per adapter page through createTabView. Each tab gets
 * equal weight and a touch listener that switches the pager on ACTION_DOWN. Pressing the tab of
 * the page already shown is reported as a reselect. During scrolling, onPageScrolled moves the
 * highlight, and setCurrentItem marks only the child at currentItem as selected.
 */
package com.template.list.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public abstract class GBaseViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    protected ViewPager mViewPager;
    protected TabReselectedListener tabReselectedListener;
    protected int currentItem = 0;

    public interface TabReselectedListener {
        void onTabReselected(int position);
    }

    public GBaseViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableLargestChild();
    }

    /**
     * Sets LinearLayout's private mUseLargestChild field by reflection, so weighted children are
     * measured at the size of the largest. If the field can't be reached, the exception is printed
     * and layout continues without it.
     */
    private void enableLargestChild() {
        try {
            Field mUseLargestChildField = LinearLayout.class.getDeclaredField("mUseLargestChild");
            mUseLargestChildField.setAccessible(true);
            mUseLargestChildField.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addTab(int index, View tabView) {
        tabView.setOnTouchListener(new TabTouchListener(index));
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            // Zero size plus weight 1 splits space equally: three horizontal tabs in 900px get
            // 300px each.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        } else {
            addView(tabView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setOnTabReselectedListener(TabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The highlight changes late in a drag. At position 2, an offset of 0.5 keeps tab 2 and an
        // offset of 0.8 selects tab 3.
        if (positionOffset < 0.7f) {
            if (currentItem != position) {
                setCurrentItem(position);
            }
        } else {
            if (currentItem != position + 1) {
                setCurrentItem(position + 1);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    protected void setCurrentItem(int item) {
        currentItem = item;
        final int tabCount = getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = getChildAt(i);
            boolean isSelected = (i == currentItem);
            child.setSelected(isSelected);
        }
    }

    public void notifyDataSetChanged() {
        // Clearing the old tabs first lets repeated calls rebuild without duplicates; this needs
        // mViewPager set with an adapter.
        removeAllViews();
        int count = mViewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View v = createTabView(i, mViewPager);
            addTab(i, v);
        }

        // Runs after the rebuild so the new children receive the selected state.
        setCurrentItem(mViewPager.getCurrentItem());
        requestLayout();
    }

    public void setViewPager(ViewPager mViewPager) {
        // Also rejects a null pager while none is set yet
        if (this.mViewPager == mViewPager) {
            throw new IllegalStateException("ViewPager is null");
        }
        if (mViewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (this.mViewPager != null) {
            this.mViewPager.removeOnPageChangeListener(this);
        }
        this.mViewPager = mViewPager;
        this.mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();

    }

    public abstract View createTabView(final int position, ViewPager tabHost);

    protected class TabTouchListener implements OnTouchListener {

        private int mIndex;

        public TabTouchListener(final int index) {
            this.mIndex = index;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int pointerCount = event.getPointerCount();
            // Multi-touch gestures are ignored.
            if (pointerCount > 1) {
                return false;
            }
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // The current page is read before switching, so pressing the shown tab
                    // compares equal and fires a reselect.
                    final int old = mViewPager.getCurrentItem();
                    final int now = mIndex;
                    mViewPager.setCurrentItem(mIndex);
                    if (old == now && tabReselectedListener != null) {
                        tabReselectedListener.onTabReselected(mIndex);
                    }
                    // Consuming ACTION_DOWN keeps the tab as touch target; other actions return
                    // false and reach the view's own handling.
                    return true;
                }
                default: {
                    break;
                }
            }
            return false;
        }
    }
}
