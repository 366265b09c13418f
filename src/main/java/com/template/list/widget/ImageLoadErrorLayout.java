/*
 * Inflates a load-failure layout and exposes its text view, which shows the error message and
 * takes the retry tap.
 */
package com.template.list.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.template.list.R;

public class ImageLoadErrorLayout extends RelativeLayout {
	private TextView mErrorTv;

	public ImageLoadErrorLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public ImageLoadErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		inflate(context, R.layout.bi_material_result_load_fail_layout, this);
		mErrorTv = (TextView) findViewById(R.id.load_fail_tv);
	}

	/**
	 * A null message is shown as empty text, and each call also makes the whole layout visible.
	 */
	public void setText(String text) {
		if(text == null) {
			text = "";
		}
		mErrorTv.setText(text);
		setVisibility(View.VISIBLE);
	}

	/**
	 * The listener goes on the text view only, so taps elsewhere in the layout are not handled
	 * here.
	 */
	public void setOnRetryListener(OnClickListener listener) {
		mErrorTv.setOnClickListener(listener);
	}

}
