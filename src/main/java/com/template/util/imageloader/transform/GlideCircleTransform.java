/*
 * Crops a Bitmap to a circle as a Glide transformation. The centred square of the source is drawn
 * into a square output whose side is the shorter source edge, masked by a round rect whose corner
 * radius is half that side. A pooled bitmap is reused when one is available.
 */
package com.template.util.imageloader.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * GlideCircleTransform Bitmap 转为圆形.
 */
public class GlideCircleTransform extends YYBitmapTransformation {

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not passed on, so the result size depends only on the source.
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        float radius = 0f;
        float srcLeft = 0f;
        float srcRight = 0f;
        float srcTop = 0f;
        float srcBottom = 0f;
        int dstWidth = 0;

        int width = source.getWidth();
        int height = source.getHeight();
        // For a 100x150 source this gives radius 50, source rows 25 to 125 and a 100x100 output.
        // Integer halving means a 151-high source uses rows 25 to 126, scaled into the 100 output
        // rows.
        if (width <= height) {
            radius = width / 2;
            srcRight = width;
            srcTop = (height - width) / 2;
            srcBottom = height - srcTop;
            dstWidth = width;
        } else {
            radius = height / 2;
            srcLeft = (width - height) / 2;
            srcRight = width - srcLeft;
            srcBottom = height;
            dstWidth = height;
        }

        // 优先从 BitmapPool 复用 bitmap，取不到时再新建
        Bitmap result = pool.get(dstWidth, dstWidth, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(dstWidth, dstWidth, Bitmap.Config.ARGB_8888);
        }

        // 以下部分画 outBitmap
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect srcRect = new Rect((int) srcLeft, (int) srcTop, (int) srcRight, (int) srcBottom);
        Rect dstRect = new Rect(0, 0, dstWidth, dstWidth);
        RectF dstRectF = new RectF(dstRect);

        // 1. 画背景
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0); // 透明背景

        paint.setColor(0xff424242);
        // A corner radius of half the side turns the rounded rectangle into a full circle. Only
        // its opacity matters, because the grey is replaced in the next step.
        canvas.drawRoundRect(dstRectF, radius, radius, paint);

        // 2. 画 source bitmap
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // SRC_IN keeps source pixels only where the circle was drawn, so the area outside the
        // circle gets none of the source.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(source, srcRect, dstRect, paint);

        // 返回画好的 bitmap.
        return result;
    }

    /**
     * Returns the class name, so every instance yields the same identifier.
     */
    public String getId() {
        return getClass().getName();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
