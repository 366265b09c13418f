/*
 * Decodes image files into bitmaps, reads only their size and MIME type, gets a file-name suffix,
 * and re-encodes an image toward a target byte size. compress first reads the MIME type through
 * getImageOptions, then chooses one of two paths. For PNG it decodes at smaller and smaller sizes.
 * For other formats it lowers the encode quality. Only the final encoded buffer is written to
 * outputPath.
 */
package com.template.list.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.template.util.bitmap.BitmapUtils
import tv.athena.klog.api.KLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

//解码 大图 bitmap 不要应用这个函数

fun File.getBitmap(options: BitmapFactory.Options? = null
): Bitmap =
        BitmapFactory.decodeFile(absolutePath, options)


/**
 * With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth, outHeight
 * and outMimeType, so this call costs little even for large images.
 */
fun File.getImageOptions(): BitmapFactory.Options {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(absolutePath, options)
    return options
}

//可能不带‘.’号
fun File.getSuffix(): String {
    val path = name
    // Takes the first '.' in the file name only, so "/a.b/c.jpg" gives ".jpg".
    val startIndex = path.indexOf(".")
    return when (startIndex) {
        -1 -> ""
        else -> path.substring(startIndex, path.length)
    }
}

/**
 * @receiver 图片源
 * @param maxLen 期望的文件大小
 * @param outputPath 压缩输出位置
 */
fun File.compress(maxLen: Long, outputPath: String) {
    // The MIME type read from the bounds-only decode selects the lossless or the lossy branch
    // below.
    val compressFormat = BitmapUtils.parseMimeType(getImageOptions().outMimeType)

    if (compressFormat == Bitmap.CompressFormat.PNG) {
        val baos = ByteArrayOutputStream()
        val fos = FileOutputStream(outputPath)
        try {
            // PNG ignores quality, so size drops only through inSampleSize 2, 4 and 8. The loop
            // stops once the output is at most 2*maxLen or the scale reaches 8. For example, with
            // maxLen 100000, a 350000-byte result at scale 2 triggers a retry at scale 4.
            var scale = 2
            val options = BitmapFactory.Options()
            options.inSampleSize = scale
            var bitmap = getBitmap(options)
            bitmap.compress(compressFormat, 100, baos)
            while (baos.size() > maxLen * 2 && scale < 8) {
                scale *= 2
                baos.reset()
                // The previous bitmap is recycled before the next decode, so two full bitmaps
                // never stay in memory together.
                bitmap.recycle()
                val options = BitmapFactory.Options()
                options.inSampleSize = scale
                bitmap = getBitmap(options)
                val success = bitmap.compress(compressFormat, 100, baos)
                KLog.i("BitmapCompress", "compress: $compressFormat $success $scale ${baos.size()}")
            }
            baos.writeTo(fos)
        } finally {
            baos.close()
            fos.close()
        }
    } else {

        val bitmap = getBitmap()
        val baos = ByteArrayOutputStream()
        val fos = FileOutputStream(outputPath)
        var quality = 90
        try {
            bitmap.compress(compressFormat, quality, baos)
            // Quality drops by 10 each pass, from 90 to a floor of 20. That makes at most eight
            // encodes, and the last one is kept even if it is still over maxLen.
            while (baos.size() > maxLen && quality > 20) {
                quality -= 10
                baos.reset()
                val success = bitmap.compress(compressFormat, quality, baos)
                KLog.i("BitmapCompress", "compress: $compressFormat $success ${baos.size()}")
            }

            baos.writeTo(fos)
            bitmap.recycle()
        } finally {
            baos.close()
            fos.close()
        }
    }

}
