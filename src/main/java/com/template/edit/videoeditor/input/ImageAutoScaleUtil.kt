/*
 * Resizes an image from a content Uri into a file and can draw it onto a canvas of a fixed target
 * size. scaleImage first decodes only the bounds to learn the size and format. Small images with
 * no target size are copied byte for byte; the rest are decoded through Glide with the width
 * capped at MAX_SIZE. With a positive target size, a background (solid colour or blurred copy) is
 * stretched to cover the canvas, and the image is drawn over it as the FILL_MODE says, usually
 * chosen by modeWithScaleType. The final bitmap is compressed in the source format and put into
 * Glide's bitmap pool.
 */
package com.template.edit.videoeditor.input

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.bitmap.BitmapUtils
import com.template.util.log.MLog
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class ImageAutoScaleUtil {
    /**
     * How the image is laid over the target canvas. The FIT_* modes letterbox the whole image on
     * black, or on white for the *_WHITE ones, aligned top, centre or bottom. FILL_BLUR
     * letterboxes it over a blurred copy, and FILL_CENTER crops it to cover the canvas.
     */
    enum class FILL_MODE {
        FIT_CENTER,
        FIT_TOP,
        FIT_BOTTOM,
        FIT_CENTER_WHITE,
        FIT_TOP_WHITE,
        FIT_BOTTOM_WHITE,
        FILL_BLUR,
        FILL_CENTER
    }

    companion object {
        private val TAG = "ImageAutoScaleUtil"

        /**
         * Width cap in pixels for the decoded image; the height is only scaled along with the
         * width and is not capped on its own.
         */
        private var MAX_SIZE = 1500

        /**
         * Maps a decoder MIME type such as "image/png" to a compress format by its suffix; an
         * empty type or any other type, e.g. "image/gif", gives null.
         */
        private fun parseMimeType(type: String): Bitmap.CompressFormat? {
            return if (!TextUtils.isEmpty(type)) {
                if (type.endsWith("png")) {
                    Bitmap.CompressFormat.PNG
                } else if (type.endsWith("jpg") or type.endsWith("jpeg")) {
                    Bitmap.CompressFormat.JPEG
                } else if (type.endsWith("webp")) {
                    Bitmap.CompressFormat.WEBP
                } else null
            } else null
        }

        /**
         * Any string not listed, including an empty one, falls back to FILL_CENTER.
         */
        fun modeWithScaleType(scaleType: String): FILL_MODE {
            var fillMode = FILL_MODE.FILL_CENTER
            when (scaleType) {
                "fillCenter" -> fillMode = FILL_MODE.FILL_CENTER
                "fillBlur" -> fillMode = FILL_MODE.FILL_BLUR
                "fitCenter" -> fillMode = FILL_MODE.FIT_CENTER
                "fitTop" -> fillMode = FILL_MODE.FIT_TOP
                "fitBottom" -> fillMode = FILL_MODE.FIT_BOTTOM
                "fitCenterWhite" -> fillMode = FILL_MODE.FIT_CENTER_WHITE
                "fitTopWhite" -> fillMode = FILL_MODE.FIT_TOP_WHITE
                "fitBottomWhite" -> fillMode = FILL_MODE.FIT_BOTTOM_WHITE
            }
            return fillMode
        }

        /**
         * Blocks the caller while Glide decodes, so call it from a background thread. Failures are
         * logged and swallowed, so the caller gets no error back. A target size of zero skips the
         * canvas step.
         */
        fun scaleImage(
            inputUri: Uri,
            outPutPath: String,
            fitToWidth: Float,
            fitToHeight: Float,
            fillMode: FILL_MODE
        ) {
            var input: InputStream? = null
            var `is`: InputStream? = null
            var out: OutputStream? = null
            var output: File? = null
            try {
                input =
                    BufferedInputStream(
                        BasicConfig.getInstance().appContext.contentResolver.openInputStream(
                            inputUri
                        )!!
                    )
                // inJustDecodeBounds fills outWidth, outHeight and outMimeType without allocating
                // pixels. The stream is then closed, because later steps open the Uri again.
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(input, null, options)
                input.close()
                var outWidth = options.outWidth
                var outHeight = options.outHeight
                val type = parseMimeType(options.outMimeType)
                // Copy path: both sides are under 1500 and no target size is given, e.g. 1200x800
                // with 0x0, so the original bytes are written unchanged. The finally block still
                // closes both streams after the return.
                if (outWidth < MAX_SIZE && outHeight < MAX_SIZE &&
                    fitToWidth == 0f && fitToHeight == 0f
                ) {
                    MLog.info(TAG, " copy ")
                    `is` = BasicConfig.getInstance()
                        .appContext.contentResolver.openInputStream(inputUri)
                    output = File(outPutPath)
                    out = BufferedOutputStream(FileOutputStream(output))
                    FileUtil.copy(`is`, out)
                    return
                }
                // Example: 3000x2000 gives y = 2, so Glide is asked for 1500x1000; a 1000x3000
                // image keeps its size.
                if (outWidth > MAX_SIZE) {
                    val y = outWidth.toFloat() / MAX_SIZE.toFloat()
                    outWidth = MAX_SIZE
                    outHeight = (outHeight.toFloat() / y).toInt()
                }
                // Disk and memory caches are skipped, so every call decodes fresh from the Uri;
                // get() waits for the decode to finish.
                var resultBitmap = Glide.with(BasicConfig.getInstance().appContext)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .load(inputUri).submit(outWidth, outHeight)
                    .get()

                // set fill style
                if (fitToWidth > 0 && fitToHeight > 0) {
                    var resultBg: Bitmap
                    // The colour backgrounds are requested at the decoded image's size. Only their
                    // aspect ratio matters, since they are stretched into rectCenter.
                    when (fillMode) {
                        FILL_MODE.FIT_BOTTOM_WHITE, FILL_MODE.FIT_CENTER_WHITE, FILL_MODE.FIT_TOP_WHITE -> resultBg =
                            BitmapUtils.createBitmap(Color.WHITE, resultBitmap.width, resultBitmap.height)
                        FILL_MODE.FIT_CENTER, FILL_MODE.FIT_BOTTOM, FILL_MODE.FIT_TOP -> resultBg =
                            BitmapUtils.createBitmap(
                                Color.BLACK,
                                resultBitmap.width,
                                resultBitmap.height
                            )
                        FILL_MODE.FILL_CENTER -> resultBg =
                            BitmapUtils.createBitmap(Color.BLACK, resultBitmap.width, resultBitmap.height)
                        FILL_MODE.FILL_BLUR -> resultBg = BitmapUtils.fastBlur(resultBitmap, 1f, 10f)
                        else -> resultBg = BitmapUtils.fastBlur(resultBitmap, 1f, 10f)
                    }
                    // rectCenter is a cover rect: the background is scaled to fill the whole
                    // target and cropped by negative offsets. Example: a 1000x500 background into
                    // 720x1280 gives w = 1280/500*1000 = 2560, h = 1280 and x = -920, so
                    // Rect(-920, 0, 1640, 1280).
                    var rectCenter: Rect
                    var rectBg: Rect
                    // background covers the whole target area
                    rectCenter =
                        if (resultBg.width >= resultBg.height) {
                            var w: Float = fitToHeight / resultBg.height * resultBg.width
                            var h: Float
                            if (w < fitToWidth) {
                                // Scaling to the target height left the width short, so scale up
                                // by fitToWidth / w until the width fills instead.
                                h = fitToHeight * fitToWidth / w
                                w = fitToWidth
                            } else {
                                h = fitToHeight
                            }
                            var x: Int = ((fitToWidth - w) / 2f).toInt()
                            var y: Int = ((fitToHeight - h) / 2f).toInt()
                            Rect(x, y, w.toInt() + x, h.toInt() + y)
                        } else {
                            var h: Float = fitToWidth / resultBg.width * resultBg.height
                            var w: Float
                            if (h < fitToHeight) {
                                w = fitToWidth * fitToHeight / h
                                h = fitToHeight
                            } else {
                                w = fitToWidth
                            }
                            var x: Int = ((fitToWidth - w) / 2f).toInt()
                            var y: Int = ((fitToHeight - h) / 2f).toInt()
                            Rect(x, y, w.toInt() + x, h.toInt() + y)
                        }
                    // image fits inside the target area
                    rectBg = if (resultBg.width >= resultBg.height) {
                        // rectBg is a fit rect: the whole background sits inside the target,
                        // centred. Example: 1000x500 into 720x1280 gives h = 720/1000*500 = 360, w
                        // = 720 and y = 460, so Rect(0, 460, 720, 820).
                        var h: Float = fitToWidth / resultBg.width * resultBg.height
                        var w: Float
                        if (h > fitToHeight) {
                            w = fitToWidth * fitToHeight / h
                            h = fitToHeight
                        } else {
                            w = fitToWidth
                        }
                        var x: Int = ((fitToWidth - w) / 2f).toInt()
                        var y: Int = ((fitToHeight - h) / 2f).toInt()
                        Rect(x, y, w.toInt() + x, h.toInt() + y)
                    } else {
                        var w: Float = fitToHeight / resultBg.height * resultBg.width
                        var h: Float
                        if (w > fitToWidth) {
                            h = fitToHeight * fitToWidth / w
                            w = fitToWidth
                        } else {
                            h = fitToHeight
                        }
                        var x: Int = ((fitToWidth - w) / 2f).toInt()
                        var y: Int = ((fitToHeight - h) / 2f).toInt()
                        Rect(x, y, w.toInt() + x, h.toInt() + y)
                    }
                    val result =
                        Bitmap.createBitmap(fitToWidth.toInt(), fitToHeight.toInt(), Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(result)
                    // Drawn first so the image lands on top; any part of rectCenter outside the
                    // canvas is clipped.
                    canvas.drawBitmap(resultBg, null, rectCenter, null)
                    when (fillMode) {
                        // FILL_CENTER draws the image itself at the cover rect, which hides the
                        // black background and crops the overflow.
                        FILL_MODE.FILL_CENTER -> canvas.drawBitmap(resultBitmap, null, rectCenter, null)
                        FILL_MODE.FILL_BLUR -> canvas.drawBitmap(resultBitmap, null, rectBg, null)
                        // Moves the fit rect down by its top margin so it sits flush at the
                        // bottom: Rect(0, 460, 720, 820) becomes Rect(0, 920, 720, 1280).
                        FILL_MODE.FIT_BOTTOM, FILL_MODE.FIT_BOTTOM_WHITE -> canvas.drawBitmap(
                            resultBitmap,
                            null,
                            Rect(rectBg.left, rectBg.top * 2, rectBg.right, rectBg.bottom + rectBg.top),
                            null
                        )
                        // Keeps the fit rect's height but starts it at 0: Rect(0, 460, 720, 820)
                        // becomes Rect(0, 0, 720, 360).
                        FILL_MODE.FIT_TOP, FILL_MODE.FIT_TOP_WHITE -> canvas.drawBitmap(
                            resultBitmap, null, Rect(
                                rectBg.left,
                                0,
                                rectBg.right,
                                rectBg.bottom - rectBg.top
                            ), null
                        )
                        FILL_MODE.FIT_CENTER, FILL_MODE.FIT_CENTER_WHITE -> canvas.drawBitmap(
                            resultBitmap,
                            null,
                            rectBg,
                            null
                        )
                        else -> canvas.drawBitmap(resultBitmap, null, rectBg, null)
                    }
                    // From here on, the composited canvas, not the decoded image, is what gets
                    // written and pooled.
                    resultBitmap = result
                }
                //输出图像
                FileUtil.compressBitmap(
                    resultBitmap,
                    outPutPath,
                    type,
                    98
                )
                MLog.info(TAG, " resize ")
                if (resultBitmap != null) {
                    try {
                        if (!resultBitmap.isRecycled) {
                            // Only the bitmap that was written goes back to Glide's pool for
                            // reuse, so it must not be used after this.
                            val glide = Glide.get(BasicConfig.getInstance().appContext)
                            glide.bitmapPool.put(resultBitmap)
                        }
                    } catch (e: Throwable) {
                        MLog.error(TAG, "Recycle Bitmap Error Skip %s", e)
                    }
                }
            } catch (e: Exception) {
                // Any failure ends here, such as a null stream from openInputStream or an
                // interrupted Glide wait. It is only logged, and a null message logs nothing.
                if (e.localizedMessage != null) {
                    MLog.error(TAG, e.localizedMessage)
                }
            } finally {
                // Closes every stream that was opened; input was already closed after the bounds
                // pass.
                FileUtil.safeClose(input)
                FileUtil.safeClose(`is`)
                FileUtil.safeClose(out)
            }
        }
    }
}
