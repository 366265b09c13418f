/*
 * Hooks an ImageView's life cycle into the image loading code. Attach, detach and every drawable
 * change are reported to ImageLoader, while drawing, invalidation and visibility changes are
 * passed to GifHandler. On detach, unless turned off with setDetachResetDrawableFlag, the loader
 * is notified and on API levels below N the drawable is cleared. Drawing errors from the
 * superclass are logged, not thrown.
 */
package com.template.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.template.util.imageloader.GifHandler;
import com.template.util.imageloader.ImageLoader;
import com.template.util.log.MLog;
import com.template.util.memoryrecycle.views.YYImageView;

public class RecycleImageView extends YYImageView {

    private static final String TAG = "RecycleImageView";
    /**
     * Defaults to true; when false, detach neither notifies ImageLoader nor clears the drawable.
     */
    private boolean mResetDrawableOnDetached = true;
    public RecycleImageView(Context context) {
        super(context);
    }
    public RecycleImageView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }
    public RecycleImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mResetDrawableOnDetached) {
            ImageLoader.onDetachedFromWindow(this);
        }
        // android 24 以下，detach 时将 drawable 置为 null
        if (getImageDrawableInner() != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N && mResetDrawableOnDetached) {
            // Goes through the override below, so ImageLoader also gets onImageDrawableUpdated
            // with null.
            setImageDrawable(null);
        }
        // super runs last so the cleanup happens while the view is still attached.
        super.onDetachedFromWindow();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ImageLoader.onAttachedFromWindow(this);
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // Called after super, so the loader sees the drawable already set; this also happens for
        // null.
        ImageLoader.onImageDrawableUpdated(this, drawable);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    /**
     * 设置在 onDetachedFromWindow 时是否重置 drawable 为 null
     * @param isReset ImageView不再使用的Drawable，是否置为null
     */
    public void setDetachResetDrawableFlag(boolean isReset) {
        mResetDrawableOnDetached = isReset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // 绘制异常时只记录日志
            super.onDraw(canvas);
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
        // Runs even when super.onDraw threw, since the exception is caught above.
        GifHandler.onDraw(this, getImageDrawableInner());
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        // Invalidations from any drawable, GIF or not, are passed to GifHandler.
        GifHandler.invalidateDrawable(this, drawable);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Notified after super, so the view already has its new visibility.
        GifHandler.onVisibilityChanged(this, visibility);
    }

    @Override
    public boolean closeAutoRecycleDrawables() {
        // Always answers false to the base class, whatever drawables are set.
        return false;
    }

}
