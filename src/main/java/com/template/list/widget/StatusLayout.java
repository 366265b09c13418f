/*
 * RelativeLayout that, once its XML children are inflated, appends a hidden loading-more footer
 * pinned to the bottom and then a full-size status container. Because the container is added last,
 * it is drawn above every earlier child, including the footer.
 */
package com.template.list.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.template.list.R;

public class StatusLayout extends RelativeLayout {

    private View loadingMoreView;
    private View loadingProgressView;
    private TextView loadingTextView;

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addLoadingView();
        addStatusContainer();
    }

    private void addLoadingView(){
        View loadingLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_more, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and rule 12 is ALIGN_PARENT_BOTTOM, so the
        // footer spans the full width along the bottom edge.
        LayoutParams loadingParams = new LayoutParams(-1, -2);
        loadingParams.addRule(12);
        loadingLayout.setVisibility(GONE);
        // The footer is added before the id lookups below so that findViewById can reach its
        // views.
        addView(loadingLayout, getChildCount(), loadingParams);
        loadingTextView = (TextView) findViewById(R.id.loading_text);
        loadingMoreView = findViewById(R.id.loading_more);
        loadingProgressView = findViewById(R.id.loading_progress);
    }

    private void addStatusContainer(){
        addView((RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_status_container, null),
                getChildCount(), new LayoutParams(-1, -1));
    }
}
