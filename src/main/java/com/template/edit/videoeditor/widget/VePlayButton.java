/*
 * Image view whose background shows a play selector until play() swaps in a pause selector; both
 * constructors start in the paused look.
 */
package com.template.edit.videoeditor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.template.edit.R;

public class VePlayButton extends AppCompatImageView {

    public VePlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        pause();
    }

    public VePlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        pause();
    }

    /**
     * While playing, the pause selector is shown.
     */
    public void play() {
        setBackgroundResource(R.drawable.ve_video_click_pause_selector);
    }

    public void pause() {
        setBackgroundResource(R.drawable.ve_video_click_play_selector);
    }

}
