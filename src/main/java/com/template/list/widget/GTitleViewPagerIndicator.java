/*
 * Indicator whose tabs are single-line, centered TextViews showing each page title from the pager
 * adapter, ellipsized at the end. Text size, a color state list and paddings come from attributes,
 * so the selected state set on each tab can change its color if the list defines one.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.template.list.R;

public class GTitleViewPagerIndicator extends GBaseViewPagerIndicator {

    private float mTextSize;
    private ColorStateList textColor;
    private float horizontalPadding;
    private float verticalPadding;

    public GTitleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Without attributes, size and paddings stay 0 and the color stays null.
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GTitleViewPagerIndicator);

        textColor = a.getColorStateList(R.styleable.GTitleViewPagerIndicator_titleIndicatorTextColor);
        // The fallback 16 is treated as pixels, as createTabView applies the size in px.
        mTextSize = a.getDimension(R.styleable.GTitleViewPagerIndicator_titleIndicatorTextSize, 16);
        horizontalPadding = a.getDimension(R.styleable.GTitleViewPagerIndicator_textIndicatorHorizontalPadding, 0);
        verticalPadding = a.getDimension(R.styleable.GTitleViewPagerIndicator_textIndicatorVerticalPadding, 0);

        a.recycle();
    }

    @Override
    public View createTabView(int position, ViewPager tabHost) {
        TextView view = new TextView(getContext());
        // getDimension already converted the attribute to pixels, hence COMPLEX_UNIT_PX.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        view.setPadding((int) horizontalPadding, (int) verticalPadding, (int) horizontalPadding, (int) verticalPadding);
        // A null color leaves the TextView's default color.
        if (textColor != null) {
            view.setTextColor(textColor);
        }
        view.setGravity(Gravity.CENTER);
        view.setText(tabHost.getAdapter().getPageTitle(position));
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }
}
