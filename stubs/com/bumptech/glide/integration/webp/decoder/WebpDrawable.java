// Stand-in for the Glide WebP decoder's WebpDrawable (com.zlc.glide:webpdecoder), which no
// registry serves for Glide 4.9 with the support library: called members only. Nothing registers
// a WebP decoder here, so Glide hands out no instance of it; this keeps the type checks compiling.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.drawable.Drawable;

public abstract class WebpDrawable extends Drawable {

    /**
     * The number of frames of the animated image.
     */
    public abstract int getFrameCount();
}
