/*
 * Decodes resource and URI images at a reduced sample size that fits the view, or the screen
 * before layout, instead of at their full resolution. Each decode takes two passes. The first
 * reads only the image bounds, and a loop then picks an integer inSampleSize from them. The second
 * decodes the pixels in RGB_565. Failed decodes return null: setImageResource then falls back to
 * the normal full-size path, while setImageURI has no fallback. URIs are read only through the
 * content resolver for content and file schemes.
 */
package com.template.edit.videoeditor.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;

import com.template.util.image.XuanCornerImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Description: 可以根据View实际显示的大小来读取对应分辨率的图片
 */

public class FitBitmapSizeImageView extends XuanCornerImageView{

    public FitBitmapSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitBitmapSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * {@inheritDoc}
     *
     * @param drawable The drawable to set
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Passes straight through with no resampling. Only the resource and URI setters decode at
        // the view size.
        super.setImageDrawable(drawable);
    }

    /**
     * Sets a Bitmap as the content of this ImageView.
     *
     * @param bm The bitmap to set
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    /**
     * {@inheritDoc}
     *
     * @param resId the resource identifier of the drawable
     */
    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Decodes at the view's current size; before layout, as setImageURI does, at the screen's.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // A null result, for example after an OutOfMemoryError during decoding, makes the plain
        // ImageView path load the resource at full size instead.
        Bitmap bm = decodeScaledResource(resId, width, height);
        if(bm == null) {
            super.setImageResource(resId);
        } else {
            super.setImageBitmap(bm);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // Unlike setImageResource, there is no fallback here, so a null decode is handed to
        // setImageBitmap as it is.
        super.setImageBitmap(decodeScaledUri(uri, width, height));
    }

    /**
     * Keeps the loop effectively unbounded, so the loops below end only through their break.
     */
    private final static int MAX_SCALE = Integer.MAX_VALUE;

    public Bitmap decodeScaledResource(@DrawableRes int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);

        // Calculate inSampleSize
        int scale = 1;
        // Raises scale by one until both the scaled width and height are at most 1.4 times the
        // request. For a 4000x3000 image and a 1080x1920 request, the width gives 4000 and then
        // 2000, both above 1512, and 1333 stops the loop, so scale is 3.
        for(int i = 0; i < MAX_SCALE; i++) {
            if((options.outWidth / scale > reqWidth && options.outWidth / scale > reqWidth * 1.4) ||
                    (options.outHeight / scale > reqHeight && options.outHeight / scale > reqHeight *
                            1.4)) {
                scale++;
            } else {
                break;
            }
        }
        options.inSampleSize = scale;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and no alpha. This halves memory against ARGB_8888 but
        // drops transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bmp = null;
        // Catching Throwable also catches OutOfMemoryError, so a failed decode returns null
        // instead of crashing.
        try {
            bmp = BitmapFactory.decodeResource(getResources(), resId, options);
        } catch(Throwable e) {
            e.printStackTrace();
        }

        return bmp;
    }

    public Bitmap decodeScaledUri(Uri uri, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Uses a stream of its own, since the bounds pass consumes it. Null URIs and unsupported
        // schemes leave the bounds unread.
        decodeUriBounds(uri, options);

        // Calculate inSampleSize
        int scale = 1;
        // When the bounds were not read, outWidth and outHeight are not above the request, so the
        // loop ends with scale at 1.
        for(int i = 0; i < MAX_SCALE; i++) {
            if((options.outWidth / scale > reqWidth && options.outWidth / scale > reqWidth * 1.4) ||
                    (options.outHeight / scale > reqHeight && options.outHeight / scale > reqHeight *
                            1.4)) {
                scale++;
            } else {
                break;
            }
        }
        options.inSampleSize = scale;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bmp = null;
        try {
            bmp = decodeUri(uri, options);
        } catch(Throwable e) {
            e.printStackTrace();
        }

        return bmp;
    }

    private void decodeUriBounds(Uri uri, BitmapFactory.Options options) {
        if(uri == null) {
            return;
        }

        InputStream stream = null;
        String scheme = uri.getScheme();
        // Only content and file URIs are opened through the content resolver. Other schemes only
        // log, and options stay unchanged.
        if(ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try {
                stream = getContext().getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(stream, null, options);
            } catch(Exception e) {
                Log.w("FitSizeImageView", "Unable to open content: " + uri, e);
            } finally {
                // The stream is closed in finally whether the decode succeeded or threw, and a
                // failure to close is only logged.
                if(stream != null) {
                    try {
                        stream.close();
                    } catch(IOException e) {
                        Log.w("ImageView",
                                "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if(ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        } else {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        }
    }

    private Bitmap decodeUri(Uri uri, BitmapFactory.Options options) {
        if(uri == null) {
            return null;
        }

        Bitmap d = null;
        InputStream stream = null;
        String scheme = uri.getScheme();
        if(ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try {
                // Opens a fresh stream, since the one from the bounds pass was read to its end and
                // closed.
                stream = getContext().getContentResolver().openInputStream(uri);
                d = BitmapFactory.decodeStream(stream, null, options);

            } catch(Exception e) {
                Log.w("FitSizeImageView", "Unable to open content: " + uri, e);
            } finally {
                if(stream != null) {
                    try {
                        stream.close();
                    } catch(IOException e) {
                        Log.w("FitSizeImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if(ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            // android.resource and any other scheme yield no bitmap, so d stays null.
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        } else {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        }

        return d;
    }
}
