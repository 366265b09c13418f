package com.template.util.loadingView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * The loading view with a line of text under the spinner.
 */
public class BiuLoadingView extends CommonLoadingView {
    private final TextView textView;

    public BiuLoadingView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setVisibility(GONE);
        content.addView(textView);
    }

    /** The text under the spinner; null or empty shows none. */
    public void setLoadingText(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
