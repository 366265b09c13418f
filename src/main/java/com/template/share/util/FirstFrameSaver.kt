/*
 * Saves the frame at time zero of a video path as a JPEG or PNG file, and works as an RxJava map
 * step whose output is the saved file's path.
 */
package com.template.share.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.template.util.BitmapUtil
import io.reactivex.functions.Function

internal class FirstFrameSaver(private val isJpeg: Boolean, private val outputFile: String) : Function<String, String> {

    @Throws(Exception::class)
    override fun apply(path: String): String {
        return saveFrame(path)
    }

    fun saveFrame(path: String): String {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(path)
            val img = mmr.getFrameAtTime(0)
            if (isJpeg) {
                BitmapUtil.saveBitmap(img, outputFile, 100, Bitmap.CompressFormat.JPEG)
            } else {
                BitmapUtil.saveBitmap(img, outputFile, 100, Bitmap.CompressFormat.PNG)
            }
        } finally {
            // Runs in finally, so the retriever is released even when decoding or saving throws.
            mmr.release()
        }
        return outputFile
    }

}
