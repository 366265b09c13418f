/*
 * Holds the video path, frame directory and cut-point list shared with FrameSplitSubscriber, and
 * exposes the split as an Observable plus the frame-similarity test it uses. Each subscription
 * runs the extraction again and appends to the same splitTags list.
 */
package com.template.edit.videoeditor.cropper

import android.graphics.Bitmap
import io.reactivex.Observable

class VideoImageCVSplit(val videoPath: String) {

    internal val TAG: String = ""

    // time span between two extracted frames, in milliseconds (4 frames per second)
    internal val VIDEO_SPLIT_DURATION: Float = 250f
    internal val jpgDir = ""

    internal val splitTags: ArrayList<Float> = ArrayList()

    fun start(): Observable<ArrayList<Float>> {
        return Observable.create(FrameSplitSubscriber(this))
    }

    /**
     * 相似度判断
     */
     fun comparisonTwoBitmap(bmp1: Bitmap?, bmp2: Bitmap?): Boolean {
        if(bmp1 == null || bmp2 == null){
            return false
        }
        // Null or differently sized bitmaps count as dissimilar, which the subscriber records as a
        // cut.
        if (bmp1.width != bmp2.width || bmp1.height != bmp2.height) {
            return false
        }
        val pixels1 = IntArray(bmp1!!.width)
        val pixels2 = IntArray(bmp2!!.width)
        var n1 = 0.toFloat()
        var m1 = 0.toFloat()
        for (y in 0 until bmp1.height) {
            bmp1!!.getPixels(pixels1, 0, bmp1!!.width, 0, y, bmp1!!.width, 1)
            bmp2!!.getPixels(pixels2, 0, bmp2!!.width, 0, y, bmp2!!.width, 1)
            for (x in 0 until bmp1!!.width) {
                if (pixels1[x] == pixels2[x]) {
                    n1++
                } else {
                    m1++
                }
            }
        }
        // Pixels match only when their ARGB ints are exactly equal; at 240x135, or 32400 pixels,
        // more than 22680 must match to exceed 0.7.
        val weight = n1 / (m1 + n1)
        return weight > 0.7
    }
}
