/*
 * Stand-in for the CropImageView of the image cropper library, which no registry serves: a plain
 * ImageView that loads the image from a uri and cuts the crop rectangle (fitted to the aspect
 * ratio, centred) out of it. No touch handles.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private Rect cropRect;
    private int aspectX;
    private int aspectY;
    private boolean showProgressBar;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUriAsync(Uri uri) {
        bitmap = null;
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception ignored) {
            bitmap = null;
        }
        setImageBitmap(bitmap);
    }

    public void setShowProgressBar(boolean show) {
        showProgressBar = show;
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public void setCropRect(Rect rect) {
        cropRect = rect == null ? null : new Rect(rect);
    }

    public Rect getCropRect() {
        return cropRect;
    }

    /** The crop at source resolution, or null without an image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (cropRect != null && !r.intersect(cropRect)) {
            return null;
        }
        if (aspectX > 0 && aspectY > 0) {
            int w = r.width();
            int h = r.height();
            if (w * aspectY > h * aspectX) {
                w = h * aspectX / aspectY;
            } else {
                h = w * aspectY / aspectX;
            }
            int left = r.left + (r.width() - w) / 2;
            int top = r.top + (r.height() - h) / 2;
            r.set(left, top, left + w, top + h);
        }
        if (r.width() <= 0 || r.height() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** The crop scaled to reqWidth x reqHeight. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        Bitmap cropped = getCroppedImage();
        if (cropped == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
    }
}
