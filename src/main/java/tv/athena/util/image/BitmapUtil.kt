package tv.athena.util.image

import android.graphics.BitmapFactory

object BitmapUtil {

    /** Width and height of the image file, read without decoding it; 0, 0 when unreadable. */
    @JvmStatic
    fun obtainBitmapRects(path: String?): IntArray {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }
}
