/*
 * Image view that shows a play/pause state as its background selector. play() sets the pause
 * selector and pause() sets the play selector, so the view shows the action available next. It can
 * only be built with attributes.
 */
package com.template.share.listener.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.template.share.R;

public class MaterialVideoPlayrStateView extends AppCompatImageView {

    public MaterialVideoPlayrStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialVideoPlayrStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void play() {
        setBackgroundResource(R.drawable.video_click_pause_selector);
    }
    public void pause() {
        setBackgroundResource(R.drawable.video_click_play_selector);
    }
}
