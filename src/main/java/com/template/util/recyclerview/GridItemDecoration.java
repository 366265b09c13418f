package com.template.util.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even gaps between the cells of a grid or staggered grid. The first headerCount rows are headers
 * and get no gap. Edges get the gap too when showLeftRightEdge / showTopBottomEdge are set.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int edgeSpacing;
    private boolean showTopBottomEdge = true;
    private boolean showLeftRightEdge = true;
    private int headerCount = 0;

    public GridItemDecoration(int spacing) {
        this(spacing, spacing);
    }

    /** edgeSpacing is the gap used on the enabled outer edges. */
    public GridItemDecoration(int spacing, int edgeSpacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    public boolean getShowTopBottomEdge() {
        return showTopBottomEdge;
    }

    public void setShowTopBottomEdge(boolean show) {
        showTopBottomEdge = show;
    }

    public boolean getShowLeftRightEdge() {
        return showLeftRightEdge;
    }

    public void setShowLeftRightEdge(boolean show) {
        showLeftRightEdge = show;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < headerCount || position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int index = position - headerCount;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = 1;
        int column = 0;
        if (lm instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (lm instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) lm).getSpanCount();
            column = index % spanCount;
        }
        if (showLeftRightEdge && edgeSpacing > 0) {
            // the outer edges get a full gap too: each column keeps (spanCount + 1) / spanCount gaps
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        boolean firstRow = index < spanCount;
        outRect.top = firstRow ? (showTopBottomEdge ? edgeSpacing : 0) : spacing;
        outRect.bottom = 0;
    }
}
