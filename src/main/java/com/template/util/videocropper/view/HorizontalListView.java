/*
 * Shows an adapter's views in one horizontal LinearLayout inside the scroll view, with the scroll
 * bar hidden. setAdapter builds every item view at once, so there is no recycling and no view is
 * reused between positions.
 */
package com.template.util.videocropper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views that scrolls sideways.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mRow;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Removing the old children first lets a second setAdapter call replace the row; a null
        // adapter leaves the row empty.
        mRow.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            mRow.addView(adapter.getView(i, null, mRow));
        }
    }
}
