/*
 * Blurs each bitmap Glide loads, and gives Glide an identity built from radius and sampling so
 * that results for different settings are cached apart.
 */
package com.template.util.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.template.util.bitmap.BitmapUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs a picture: it is scaled down by sampling, then box-blurred with
 * the radius (in pixels of the scaled picture) by BitmapUtils.fastBlur.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.template.util.image.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        // Sampling below 1 is raised to 1, so the scale 1/sampling never exceeds 1 and never
        // divides by zero.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The target size is ignored; sampling 4 passes a scale of 0.25.
        return BitmapUtils.fastBlur(toTransform, 1f / sampling, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal transformations have equal hashes, as Glide's
        // memory cache needs.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Radius 10 with sampling 4 hashes the ID followed by "10,4".
        messageDigest.update((ID + radius + "," + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
