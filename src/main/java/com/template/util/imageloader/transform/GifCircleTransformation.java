/*
 * Applies a wrapped Bitmap transformation, such as a circle crop, to GIF drawables through Glide,
 * adding nothing beyond the constructor.
 */
package com.template.util.imageloader.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;

/**
 * <p>GifCircleTransformation 对特定Transformation<Bitmap>做了一层包装</p>
 */
public class GifCircleTransformation extends GifDrawableTransformation {

    public GifCircleTransformation(Transformation<Bitmap> wrapped) {
        super(wrapped);
    }
}
