/*
 * Pairs a target width and height with a bitmap pixel format for decoding images. The two
 * factories size the target against the screen from ScreenUtils: full screen with ARGB_8888, or
 * half of each side with RGB_565.
 */
package com.template.util.image;

import android.graphics.Bitmap;

import com.template.util.ScreenUtils;

/**
 * The size and pixel format to decode an image at.
 */
public class ImageConfig {

    private final ImagePrecision mImagePrecision;
    private final ImageTransparency mImageTransparency;

    public ImageConfig(ImagePrecision precision, ImageTransparency transparency) {
        mImagePrecision = precision;
        mImageTransparency = transparency;
    }

    /**
     * The whole screen, with transparency.
     */
    public static ImageConfig fullImageConfig() {
        ScreenUtils screen = ScreenUtils.getInstance();
        return new ImageConfig(new ImagePrecision(screen.widthPixels, screen.heightPixels), ImageTransparency.ARGB_8888);
    }

    /**
     * Half the screen each way, without transparency.
     */
    public static ImageConfig defaultImageConfig() {
        ScreenUtils screen = ScreenUtils.getInstance();
        // Integer division: a 1080 by 1920 screen gives 540 by 960. RGB_565 takes 2 bytes a pixel
        // against 4 for ARGB_8888 and has no alpha channel.
        return new ImageConfig(new ImagePrecision(screen.widthPixels / 2, screen.heightPixels / 2), ImageTransparency.RGB_565);
    }

    public ImagePrecision getImagePrecision() {
        return mImagePrecision;
    }

    public ImageTransparency getImageTransparency() {
        return mImageTransparency;
    }

    /**
     * A target size in pixels; zero or negative values are not checked.
     */
    public static class ImagePrecision {
        private final int mWidth;
        private final int mHeight;

        public ImagePrecision(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    /**
     * Each constant carries the Bitmap.Config handed to the decoder.
     */
    public enum ImageTransparency {
        RGB_565(Bitmap.Config.RGB_565),
        ARGB_8888(Bitmap.Config.ARGB_8888);

        private final Bitmap.Config mBitmapConfig;

        ImageTransparency(Bitmap.Config config) {
            mBitmapConfig = config;
        }

        public Bitmap.Config getBitmapConfig() {
            return mBitmapConfig;
        }
    }
}
