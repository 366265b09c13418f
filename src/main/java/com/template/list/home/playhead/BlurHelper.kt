package com.template.list.home.playhead

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.template.util.bitmap.BitmapUtils

/**
 * Blurred snapshots of views (the collapsing banner header's backdrop).
 */
class BlurHelper private constructor() {

    /**
     * The view as drawn, shrunk by scale and box-blurred with radius; null for a view without a size.
     */
    fun blurView(view: View, radius: Int, scale: Float): Bitmap? {
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        val snapshot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(snapshot))
        val blurred = BitmapUtils.fastBlur(snapshot, scale, radius.toFloat())
        snapshot.recycle()
        return blurred
    }

    companion object {
        private var instance: BlurHelper? = null

        @JvmStatic
        fun init(context: Context) {
            if (instance == null) {
                instance = BlurHelper()
            }
        }

        @JvmStatic
        fun getInstance(): BlurHelper = instance ?: throw IllegalStateException("BlurHelper.init was not called")
    }
}
