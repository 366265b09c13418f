/*
 * Lays out a list of item views as a grid of horizontal LinearLayout rows stacked in a one-column
 * GridLayout, with a "more" view that can fold away the rows past a minimum count. setViews
 * rebuilds every row from the list and gives each item an equal share of the width. When the items
 * overflow columnCount × minRowCount and the grid has not been expanded, it collapses. Clicking
 * the more view expands the grid: the more view is removed and the hidden rows are shown again.
 * onMeasure resizes the items to the measured width on every pass, and the LayoutTransition set in
 * init animates the visibility changes.
 */
package com.template.list.music.ui.expandView;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.template.list.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可折叠的网格视图<br />
 * 1. xml配置<br />
 * 2. 纯代码创建<br />
 * 点击事件返回View与点击position
 */
public class ExpandView extends GridLayout {

    /**
     * Context kept from the constructor so setupRows can build row containers.
     */
    private Context         mContext;
    /**
     * These defaults apply when the XML attributes are absent; readAttributes falls back to the
     * same values.
     */
    private int             columnCount   = 4;
    private int             minRowCount   = 2;
    private int             itemDuration  = 100;
    private int             itemSpace     = 10;
    private int             mViewHeight   = 60;
    /**
     * Number of rows built by the last setupRows, exposed through getRowTotal.
     */
    private int             rowTotal      = 0;
    private int             dataMode      = 1;
    /**
     * Width shared out among the columns; it holds the screen width from init until onMeasure
     * replaces it with the measured width.
     */
    private int             containerWidth;
    private List<View>    views         = new ArrayList<View>();
    /**
     * Only expand sets VIEW_EXPANDED, and once it is set setupRows no longer collapses new data.
     */
    private STATUS          status        = STATUS.VIEW_UNEXPAND;
    /**
     * Must be set through setMoreView before setViews gets more than columnCount × minRowCount
     * items, because collapse inserts it into a row.
     */
    private View            moreView;
    private OnItemClickListener onItemClickListener;

    /**
     * Receives the clicked item, this grid, and the item's index in the list passed to setViews.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ViewGroup parent, int position);
    }

    enum STATUS {
        VIEW_UNEXPAND,
        VIEW_EXPANDED
    }

    public ExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before init so the transition uses the configured itemDuration.
     */
    public ExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        readAttributes(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Every child is assumed to be a row LinearLayout; each item gets width containerWidth /
        // columnCount − 2 × itemSpace, so 1080 px, 4 columns and itemSpace 10 give 270 − 20 = 250.
        // Items are resized before super.onMeasure so the measurement sees the new widths.
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getChildAt(j).getLayoutParams();
                layoutParams.width = containerWidth / columnCount - itemSpace * 2;
                layout.getChildAt(j).setLayoutParams(layoutParams);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandView);
        if (ta != null) {
            columnCount = ta.getInteger(R.styleable.ExpandView_wkp_column, 4);
            minRowCount = ta.getInteger(R.styleable.ExpandView_wkp_rowMin, 2);
            itemSpace = ta.getDimensionPixelSize(R.styleable.ExpandView_wkp_space, 10);
            itemDuration = ta.getInteger(R.styleable.ExpandView_wkp_itemDuration, 100);
            mViewHeight = ta.getDimensionPixelSize(R.styleable.ExpandView_wkp_itemHeight, 60);
            ta.recycle();
        }
    }

    private void init() {
        // A single grid column makes each row container a full-width cell, so rows stack top to
        // bottom.
        super.setColumnCount(1);
        // A negative duration from XML is clamped to 0.
        itemDuration = itemDuration < 0 ? 0 : itemDuration;
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(itemDuration);
        setLayoutTransition(transition);
        // The screen width is used until the first onMeasure supplies the container's width.
        containerWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 创建一行容器
     *
     * @param context    环境
     * @param height     高度
     * @param vMargin    垂直间距
     */
    private LinearLayout createRow(Context context, int height, int vMargin) {
        // The row fills the width, has the given height, and gets equal top and bottom margins of
        // vMargin.
        int hei = dp2px(context, height);
        int marginV = dp2px(context, vMargin);
        LinearLayout layout = new LinearLayout(context);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = hei;
        params.setMargins(0, marginV, 0, marginV);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    /**
     * 数据写入
     *
     * @param datas 数据源
     */
    private <T> void setupRows(@NonNull List<T> datas) {
        // Items are detached from the old rows first, since a view that still has a parent cannot
        // be added to a new row.
        for (int i = 0; i < getChildCount(); i++) {
            ((ViewGroup) getChildAt(i)).removeAllViews();
        }
        removeAllViews();
        // rows rounded up: a partial last row counts as a full row
        rowTotal = (float) datas.size() / columnCount > datas.size() / columnCount
                ? datas.size() / columnCount + 1 : datas.size() / columnCount;
        for (int i = 0; i < rowTotal; i++) {
            LinearLayout layout = createRow(mContext, mViewHeight, itemSpace);
            // Row i takes list indices from i × columnCount up to the next multiple or the end of
            // the list; with 10 items and 4 columns the third row gets indices 8 and 9.
            for (int j = i * columnCount; j < columnCount * (i + 1) && j < datas.size(); j++) {
                View view = (View) datas.get(j);
                // Copied into a final local so each click listener reports its own list index.
                final int position = j;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // New params have zero margins, so the width here is just containerWidth /
                // columnCount; onMeasure later subtracts the spacing.
                params.width = containerWidth / columnCount - params.leftMargin - params.rightMargin;
                params.height = LayoutParams.MATCH_PARENT;
                int space = dp2px(mContext, itemSpace);
                params.setMargins(space, 0, space, 0);
                view.setLayoutParams(params);
                layout.addView(view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClick(v, ExpandView.this, position);
                    }
                });
            }
            addView(layout);
        }
        // With 4 columns and 2 minimum rows, collapsing starts at 9 items; a grid that was
        // expanded stays fully shown.
        if (status == STATUS.VIEW_UNEXPAND && datas.size() > columnCount * minRowCount) {
            collapse();
        }
    }

    private void expand() {
        // Row minRowCount − 1 is the last row left visible when collapsed and the one that holds
        // the more view; with minRowCount 2 it is child 1.
        LinearLayout layout = (LinearLayout) getChildAt(minRowCount - 1);
        if (layout.indexOfChild(moreView) != -1) {
            layout.removeView(moreView);
        }
        // The rows that collapse hid, from index minRowCount on, are shown again and animated by
        // the layout transition.
        for (int k = minRowCount; k < getChildCount(); k++) {
            getChildAt(k).setVisibility(VISIBLE);
        }
        status = STATUS.VIEW_EXPANDED;
    }

    public void collapse() {
        // Puts the more view at index columnCount − 1 of the last visible row, just before that
        // row's final item, and hides every later row. The status is not changed here, and at
        // least minRowCount rows must exist.
        LinearLayout layout = (LinearLayout) getChildAt(minRowCount - 1);
        // The index check stops repeated calls from adding the more view twice.
        if (layout.indexOfChild(moreView) == -1) {
            layout.addView(moreView, columnCount - 1);
        }
        for (int k = minRowCount; k < getChildCount(); k++) {
            getChildAt(k).setVisibility(GONE);
        }
    }

    /**
     * Rebuilds the grid from mdatas; the list is kept, its items become children of the rows, and
     * this is returned for chaining.
     */
    public ExpandView setViews(@NonNull List<View> mdatas) {
        this.dataMode = 2;
        this.views = mdatas;
        setupRows(this.views);
        return this;
    }

    public ExpandView setItemDuration(int itemDuration) {
        // Zero or negative values become 0. init then installs a new transition and also resets
        // containerWidth to the screen width until the next measure.
        this.itemDuration = itemDuration <= 0 ? 0 : itemDuration;
        init();
        return this;
    }

    /**
     * 查看更多View
     *
     * @param moreView 查看更多View
     */
    public void setMoreView(View moreView) {
        this.moreView = moreView;
        // This listener replaces any click listener the caller set on the view, so a click only
        // expands the grid.
        this.moreView.setOnClickListener(view -> onMoreClick(view));
    }

    private void onMoreClick(View view) {
        expand();
    }

    /**
     * Zero until setViews has run.
     */
    public int getRowTotal() {
        return rowTotal;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * applyDimension with COMPLEX_UNIT_PX returns the value as given, so 10 is still 10 after the
     * int cast.
     */
    public static int dp2px(Context context, int px) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_PX, px, context.getResources()
                        .getDisplayMetrics());
    }
}
