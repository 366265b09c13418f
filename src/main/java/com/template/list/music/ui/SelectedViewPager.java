/*
 * A ViewPager with just its two standard constructors, so it can be created in code or inflated
 * from layout XML.
 */
package com.template.list.music.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The music store's tab pager.
 */
public class SelectedViewPager extends ViewPager {

    public SelectedViewPager(Context context) {
        super(context);
    }

    public SelectedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
