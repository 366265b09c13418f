/*
 * Holds fixed image presets, four precision ratios and two bitmap pixel formats, each a @JvmField
 * so Java reads them as plain static fields.
 */
package tv.athena.util.image

import android.graphics.Bitmap

class ImageConfig2 {

    class ImagePrecision(private val mPresisionRatio: Float) {
        companion object {
            @JvmField
            val Full = ImagePrecision(1.0f)
            @JvmField
            val Big = ImagePrecision(0.5f)
            @JvmField
            val Middle = ImagePrecision(0.3f)
            @JvmField
            val Small = ImagePrecision(0.1f)
        }
    }

    /**
     * RGB565 stores no alpha in two bytes per pixel, while ARGB8888 keeps alpha in four bytes.
     */
    class ImageTransparency(val bitmapConfig: Bitmap.Config) {
        companion object {
            @JvmField
            val RGB565 = ImageTransparency(Bitmap.Config.RGB_565)
            @JvmField
            val ARGB8888 = ImageTransparency(Bitmap.Config.ARGB_8888)
        }
    }

    companion object
}
