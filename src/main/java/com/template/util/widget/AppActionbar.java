/*
 * Builds an action bar from an inflated layout that has a left slot, a title block with a
 * subtitle, two right slots and a bottom divider. All three constructors pass through init, so
 * every view reference is looked up before any setter can run. The icon and text setters clear the
 * slot, add a new view centred in it, and attach the click listener to the slot container rather
 * than to the new child. The one-argument setLeftIcon and setSubActionBar install a handler that
 * finishes the hosting Activity.
 */
package com.template.util.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.template.util.DensityUtils;
import com.template.util.R;

/**
 * ActionBar
 *
 */
public class AppActionbar extends RelativeLayout {
    /**
     * The main title text view; the setTitle overloads write to it.
     */
    private TextView mTitleTv;

    /**
     * Subtitle text view inside the title block; it is exposed through getSubTitleIv.
     */
    private TextView mSubTitleIv;

    private RelativeLayout mLeftLayout;

    private RelativeLayout mRight1Layout;

    private RelativeLayout mRight2Layout;

    private LinearLayout mTitleLayout;

    /**
     * Divider under the bar, toggled by showBottomLine.
     */
    private View mBottomLine;


    public AppActionbar(Context context) {
        this(context, null);
    }

    public AppActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so init runs exactly once for each instance.
     */
    public AppActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaches the layout's views directly to this RelativeLayout, and the findViewById calls
        // below then search those children.
        inflate(getContext(), R.layout.widget_app_action_bar_layout, this);
        mTitleTv = (TextView) findViewById(R.id.action_bar_title_tv);
        mSubTitleIv = (TextView) findViewById(R.id.sub_title_tv);

        mLeftLayout = (RelativeLayout) findViewById(R.id.action_bar_left_layout);
        mRight1Layout = (RelativeLayout) findViewById(R.id.action_bar_right1_layout);
        mRight2Layout = (RelativeLayout) findViewById(R.id.action_bar_right2_layout);
        mTitleLayout = (LinearLayout) findViewById(R.id.action_bar_title_layout);
        mBottomLine = findViewById(R.id.action_bar_bottom_line);
    }

    public LinearLayout getTitleLayout() {
        return mTitleLayout;
    }

    public RelativeLayout getLeftLayout() {
        return mLeftLayout;
    }

    public RelativeLayout getRight1Layout() {
        return mRight1Layout;
    }

    public RelativeLayout getRight2Layout() {
        return mRight2Layout;
    }

    public void showBottomLine(boolean show) {
        mBottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLeftIcon(@DrawableRes
                                    int iconId,
                            OnClickListener listener) {
        // Clearing first makes repeated calls replace the slot's content instead of stacking
        // views.
        mLeftLayout.removeAllViews();
        ImageView imageView = createImageView(iconId);
        mLeftLayout.addView(imageView);
        // The listener is set on the container, so the whole slot area is clickable, not just the
        // icon.
        mLeftLayout.setOnClickListener(listener);
    }

    public void setLeftIcon(@DrawableRes
                                    int iconId) {
        mLeftLayout.removeAllViews();
        ImageView imageView = createImageView(iconId);
        mLeftLayout.addView(imageView);
        mLeftLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing only happens when the context is itself an Activity; for any other
                // context the click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public TextView getSubTitleIv() {
        return mSubTitleIv;
    }

    /**
     * Applies the same visibility to the container and to both text views inside it.
     */
    public void setTitleVisibility(int visibility) {
        mTitleLayout.setVisibility(visibility);
        mTitleTv.setVisibility(visibility);
        mSubTitleIv.setVisibility(visibility);
    }

    public void setRight1Icon(@DrawableRes
                                      int iconId,
                              OnClickListener listener) {
        mRight1Layout.removeAllViews();
        ImageView imageView = createImageView(iconId);
        mRight1Layout.addView(imageView);
        mRight1Layout.setOnClickListener(listener);
    }

    /**
     * Puts a caller-supplied view group centred in the first right slot; the slot's existing click
     * listener is left unchanged.
     */
    public void setRightLayout(ViewGroup layout) {
        mRight1Layout.removeAllViews();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        mRight1Layout.addView(layout, layoutParams);
    }


    public void setRight1Visibility(int visibility) {
        mRight1Layout.setVisibility(visibility);
    }

    public void setRight2Visibility(int visibility) {
        mRight2Layout.setVisibility(visibility);
    }

    public void setRight2Icon(@DrawableRes
                                      int iconId,
                              OnClickListener listener) {
        mRight2Layout.removeAllViews();
        ImageView imageView = createImageView(iconId);
        mRight2Layout.addView(imageView);
        mRight2Layout.setOnClickListener(listener);

        // The LayoutParams cast requires the title block's params to be
        // RelativeLayout.LayoutParams.
        LayoutParams layoutParams = (LayoutParams) mTitleLayout.getLayoutParams();
        // Reserves 90 dp on the right of the title once the second right slot is filled.
        layoutParams.rightMargin = DensityUtils.dip2px(90);
        mTitleLayout.setLayoutParams(layoutParams);
    }

    public void setLeftText(@StringRes
                                    int textId,
                            OnClickListener listener) {
        mLeftLayout.removeAllViews();
        TextView textIv = createTextView((textId));
        mLeftLayout.addView(textIv);
        mLeftLayout.setOnClickListener(listener);
    }

    public void setRight1Text(@StringRes
                                      int textId,
                              OnClickListener listener) {
        // Resolves the string resource and then delegates to the String overload.
        setRight1Text(getResources().getString(textId), listener);
    }

    public void setRight1Text(String text,
                              OnClickListener listener) {
        mRight1Layout.removeAllViews();
        TextView textIv = createTextView(text);
        mRight1Layout.addView(textIv);
        mRight1Layout.setOnClickListener(listener);
    }

    public void setRight2Text(@StringRes
                                      int textId,
                              OnClickListener listener) {
        mRight2Layout.removeAllViews();
        TextView textIv = createTextView((textId));
        mRight2Layout.addView(textIv);
        mRight2Layout.setOnClickListener(listener);
    }

    private ImageView createImageView(@DrawableRes
                                              int iconId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(iconId);
        // Wrap-content with CENTER_IN_PARENT centres the icon inside its RelativeLayout slot.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private TextView createTextView(@StringRes
                                            int textId) {
        String text = getResources().getString(textId);
        return createTextView(text);
    }

    private TextView createTextView(String text) {
        TextView textIv = new TextView(getContext());
        textIv.setText(text);
        textIv.setTextColor(0xff262626);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        textIv.setLayoutParams(layoutParams);
        return textIv;
    }

    /**
     * Passing false changes nothing; it does not clear a back button that was set earlier.
     */
    public void setSubActionBar(boolean isSub) {
        if (isSub) {
            setLeftIcon(R.drawable.actionbar_return_ic_selector, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
    }

    public void setTitle(@StringRes
                                 int titleId) {
        mTitleTv.setText(titleId);
    }

    public void setTitle(String title) {
        // A null or empty title becomes an empty string, which clears the text.
        mTitleTv.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }
}
