package com.template.util.memoryrecycle.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The app's base ImageView; getImageDrawableInner gives the drawable it shows.
 */
public class YYImageView extends AppCompatImageView {

    public YYImageView(Context context) {
        super(context);
    }

    public YYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Drawable getImageDrawableInner() {
        return getDrawable();
    }

    /**
     * Whether the view keeps its drawables out of automatic recycling.
     */
    public boolean closeAutoRecycleDrawables() {
        return false;
    }
}
