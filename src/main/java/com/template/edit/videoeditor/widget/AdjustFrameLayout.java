/*
 * A FrameLayout that reports each size change to one optional listener after the framework has
 * handled it, so other code can react to the new width and height.
 */
package com.template.edit.videoeditor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdjustFrameLayout extends FrameLayout {
    public AdjustFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(sizeChangedListener != null) {
            sizeChangedListener.onChanged(w, h);
        }
    }

    public void setOnSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    /**
     * Holds a single listener, so setting one replaces the previous one and setting null stops the
     * callbacks.
     */
    private SizeChangedListener sizeChangedListener;
    public interface SizeChangedListener {
        void onChanged(int width, int height);
    }
}
