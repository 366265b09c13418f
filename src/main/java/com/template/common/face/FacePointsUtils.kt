/*
 * Draws face landmarks and an optional face box onto a copy of a bitmap. Points arrive as a flat
 * list of x,y pairs and the box as four floats. drawFacePoints decodes an image file and
 * drawPointsByPointInfo walks each detected face; both end in drawFacePointsByBitmap, which does
 * the drawing.
 */
package com.template.common.face

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.zalsaza.facedetection.model.DataDetectionPointInfo
import tv.athena.klog.api.KLog

object FacePointsUtils {

    /**
     * face 关键点画出来
     * @param facePoints
     * @param facePath
     */
    fun drawFacePoints(facePoints: List<Float>, facePath: String, faceRect: List<Float>) {
        // decodeFile returns null when the file cannot be decoded; the null check in
        // drawFacePointsByBitmap then skips drawing.
        val bitmap = BitmapFactory.decodeFile(facePath)
        drawFacePointsByBitmap(facePoints, bitmap, faceRect)
    }

    @JvmStatic
    fun drawPointsByPointInfo(pointInfo: DataDetectionPointInfo, bitmap: Bitmap) {
        // Expects mFacePoints and mFaceRects to hold at least mFaceCount entries, one per face
        // index.
        for (i in 0 until pointInfo.mFaceCount) {
            val points = pointInfo.mFacePoints[i].toList()
            drawFacePointsByBitmap(pointInfo.mFacePoints[i].toList(), bitmap, pointInfo.mFaceRects[i].toList())
        }
    }

    fun drawFacePointsByBitmap(facePoints: List<Float>, bitmap: Bitmap?, faceRect: List<Float>) {
        if (bitmap == null) {
            return
        }
        val paint = Paint()
        paint.color = Color.GREEN
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        // Drawing goes onto a new ARGB_8888 bitmap of the same size; the source bitmap is only
        // read.
        val bitmap2 = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap2)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        var i = 0
        // The list is read in x,y pairs, so it must have an even length, or facePoints[i + 1] is
        // out of range on the last step.
        while (i < facePoints.size) {
            canvas.drawCircle(facePoints[i], facePoints[i + 1], 2f, paint)
            i += 2
        }
        // The four values go to drawRect as left, top, right, bottom; any other size draws no box.
        // Style switches to STROKE only after the points, so points stay filled and the box is an
        // outline.
        if (faceRect.size == 4) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2f
            canvas.drawRect(faceRect[0], faceRect[1], faceRect[2], faceRect[3], paint)
        }
        KLog.i(TAG, "drawFacePointsByBitmap done")
    }

    private const val TAG = "FacePointsUtils"

}
