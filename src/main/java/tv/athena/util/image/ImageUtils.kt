package tv.athena.util.image

import android.graphics.Bitmap
import android.graphics.Matrix
import kotlin.jvm.JvmStatic
import tv.athena.util.log.Logger

object ImageUtils {

    private var TAG = "YYImageUtils"

    val IMAGE_COMPRESS_RATE = 75

    val IMAGE_SCALE_WIDTH = 800

    val IMAGE_SCALE_HEIGHT = 800

    interface PortraitOps {
        companion object {
            val SMALL = 1

            val BIG = 2
        }
    }

    /**
     * Scales [bitmap] by [scale] on both axes and recycles the source bitmap.
     * Returns null if [bitmap] is null or the scaled bitmap cannot be allocated.
     */
    @JvmStatic
    fun resizeBitmap(bitmap: Bitmap?, scale: Float): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val width = bitmap.getWidth()
        val height = bitmap.getHeight()
        val matrix = Matrix()
        // Same factor on both axes keeps the aspect ratio: 0.5 turns 1600x1200 into 800x600.
        matrix.postScale(scale, scale)
        try {
            // With filter set to true, the scaled pixels are smoothed rather than sampled
            // directly.
            val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            // createBitmap may hand back the source itself, which must then stay usable
            if (scaledBitmap !== bitmap) {
                bitmap.recycle()
            }
            return scaledBitmap
        } catch (e: OutOfMemoryError) {
            // The source is recycled here too, so after a null return the caller's bitmap is
            // unusable.
            bitmap.recycle()
            Logger.error(TAG, "resizeBitmap OOM %s", e)
            return null
        }

    }

}
