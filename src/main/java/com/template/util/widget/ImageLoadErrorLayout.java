/*
 * Shows a load-failure message in a RelativeLayout built from a fixed layout; the message text
 * itself is the tap target for retrying.
 */
package com.template.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.template.util.R;

public class ImageLoadErrorLayout extends RelativeLayout {
    private TextView mErrorTv;

    public ImageLoadErrorLayout(Context context) {
        this(context, null);
    }

    public ImageLoadErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLoadErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bi_material_result_load_fail_layout, this);
        mErrorTv = findViewById(R.id.load_fail_tv);
    }

    /**
     * Null becomes an empty string. Setting text also makes the layout visible, so one call shows
     * the error.
     */
    public void setText(String str) {
        mErrorTv.setText(str == null ? "" : str);
        setVisibility(VISIBLE);
    }

    /**
     * The listener goes on the message view, not on the whole layout.
     */
    public void setOnRetryListener(OnClickListener listener) {
        mErrorTv.setOnClickListener(listener);
    }
}
