/*
 * Reads the frame at time zero of the video whose path comes in, writes it to the fixed output
 * path as JPEG or PNG at quality 100, and returns that path. It is used as an RxJava map step, so
 * it runs on whatever scheduler the chain uses.
 */
package com.template.edit.videoeditor.export

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.template.util.BitmapUtil
import io.reactivex.functions.Function
import java.io.IOException

class FirstFrameSaver(
    private val isJpeg: Boolean,
    private val outputFile: String
) : Function<String, String> {
    @Throws(IOException::class)
    override fun apply(it: String): String {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(it)
            val bitmap = retriever.getFrameAtTime(0)
            if (isJpeg) {
                BitmapUtil.saveBitmap(
                    bitmap,
                    outputFile,
                    100,
                    Bitmap.CompressFormat.JPEG
                )
            } else {
                BitmapUtil.saveBitmap(
                    bitmap,
                    outputFile,
                    100,
                    Bitmap.CompressFormat.PNG
                )
            }
        } finally {
            // Runs even when reading or saving throws, so the retriever's native resources are
            // freed on every path.
            retriever.release()
        }
        return outputFile
    }
}
