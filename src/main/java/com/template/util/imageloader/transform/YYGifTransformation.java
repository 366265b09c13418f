package com.template.util.imageloader.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;

/**
 * <p>YYGifTransformation 对特定Transformation<Bitmap>做了一层包装</p>
 */
public class YYGifTransformation extends GifDrawableTransformation {

    /**
     * Applies the wrapped Bitmap transformation to each frame of the GIF.
     */
    public YYGifTransformation(Transformation<Bitmap> wrapped) {
        super(wrapped);
    }
}
