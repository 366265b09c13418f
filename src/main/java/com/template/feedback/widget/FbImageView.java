/*
 * Image view whose URI loading decodes a downscaled bitmap instead of the full-size image.
 * setImageURI picks a target size and calls getSampledBitmap, which first reads only the image
 * bounds through decodeBounds, chooses a sample factor, then decodes pixels through decodeUri.
 * Both helpers read streams only for content and file URIs; other schemes are logged and give no
 * bitmap. The other setters pass straight through to AppCompatImageView.
 */
package com.template.feedback.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class FbImageView extends AppCompatImageView {
    public FbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        // Decodes at the view's current size, or at the screen size while layout has not yet
        // run. Any failure is only printed, and a null bitmap from a failed decode still reaches
        // setImageBitmap.
        try {
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
            super.setImageBitmap(getSampledBitmap(uri, width, height));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the URI is null, unreadable or of an unsupported scheme, or when decoding
     * throws.
     */
    public Bitmap getSampledBitmap(Uri uri, int width, int height) {
        //width ,height means imageview's real width and height.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        decodeBounds(uri, options);
        int inSampleSize = 1;
        // Raises the factor by one while either sampled side is more than 1.4 times its target.
        // For a 4000 by 3000 image and a 1000 by 800 target: factor 1 gives 4000 > 1400, factor 2
        // gives 2000, factor 3 gives 1333 by 1000, within 1400 and 1120, so 3 is used. If the
        // bounds were never read, outWidth and outHeight stay 0 and the factor stays 1.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if ((options.outWidth / inSampleSize > width && options.outWidth / inSampleSize > width * 1.4)
                    || (options.outHeight / inSampleSize > height && options.outHeight / inSampleSize > height * 1.4)) {
                inSampleSize++;
            } else {
                break;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel and has no alpha channel, so transparent areas are
        // not kept.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = decodeUri(uri, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void decodeBounds(Uri uri, BitmapFactory.Options options) {
        // A null URI leaves options untouched.
        if (uri == null) return;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                // Both content and file URIs are opened through the content resolver, and the
                // stream is closed in finally whether or not decoding succeeds.
                stream = getContext().getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("FitSizeImageView", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("ImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            // android.resource and every other scheme read nothing, so the bounds stay unset.
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        } else {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        }
    }

    /**
     * Second pass with the same options; inJustDecodeBounds must already be false here, or no
     * pixels are returned.
     */
    private Bitmap decodeUri(Uri uri, BitmapFactory.Options options) {
        if (uri == null) return null;
        Bitmap b = null;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = getContext().getContentResolver().openInputStream(uri);
                b = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("FitSizeImageView", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("FitSizeImageView", "Unable to close content: " + uri,
                                e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        } else {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        }
        return b;
    }
}
