/*
 * Text-only load-more footer for SmartRefreshLayout. The constructor reads an optional
 * no-more-data tip from XML. setLoadmoreFinished shows that tip, or a string resource when the tip
 * is missing or empty, and goes back to the loading text when called with false. onStartAnimator
 * also resets the text to the loading string, and onFinish returns 100.
 */
package com.template.list.music.ui.smartrefreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.template.list.R;

public class CommonFooterTransparent extends FrameLayout implements RefreshFooter {

    private View rootView;
    private TextView hintText;
    private boolean noMoreData;
    /**
     * Null when the attribute is not set, since TypedArray.getString returns null for an undefined
     * attribute.
     */
    private String noMoreDataTip;

    public CommonFooterTransparent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFooterTransparent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated before the attributes are read. The tip is used only later, in
        // setLoadmoreFinished.
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonFooterTransparent);
        noMoreDataTip = typedArray.getString(R.styleable.CommonFooterTransparent_no_more_data_tip);
        typedArray.recycle();
    }

    private void initView(Context context) {
        // attachToRoot is true, so rootView is this footer itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_footer_transparent,
                this, true);
        hintText = (TextView) rootView.findViewById(R.id.refresh_hint);
        // The hint is forced visible, whatever the layout file sets.
        hintText.setVisibility(VISIBLE);
    }

    /**
     * The drag and pull callbacks are empty; only the text methods change the view.
     */
    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onPulling(float percent, int offset, int bottomHeight, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int bottomHeight, int extendHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int footerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int footerHeight, int extendHeight) {
        // Every call to onStartAnimator resets the text to the loading string, even after a
        // no-more-data message.
        hintText.setText(getContext().getResources().getString(R.string.personal_loading));
        hintText.setVisibility(VISIBLE);
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int footerHeight, int extendHeight) {

    }

    @Override
    public boolean setLoadmoreFinished(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (this.noMoreData) {
            // A null or "" tip falls back to the string resource; a non-empty tip is shown as
            // written.
            hintText.setText(noMoreDataTip != null && !noMoreDataTip.isEmpty() ? noMoreDataTip : getContext().getResources().getString(R.string.personal_refresh_no_more));
            hintText.setVisibility(VISIBLE);
        } else {
            // Clearing the no-more-data state restores the loading text.
            hintText.setText(getContext().getResources().getString(R.string.personal_loading));
            hintText.setVisibility(VISIBLE);
        }
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    @NonNull
    public View getView() {
        // The footer itself is the view the refresh layout places.
        return this;
    }

    @Override
    public @NonNull SpinnerStyle getSpinnerStyle() {
        // Translate style moves the footer together with the content.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Delay in milliseconds before the layout finishes; there is no result text to hold on
        // screen.
        return 100;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (!noMoreData) {
            switch (newState) {
                default:
                    break;
            }
        }
    }
}
