package com.template.edit.videoeditor.input

import android.net.Uri
import com.template.edit.videoeditor.pojo.InputBean
import io.reactivex.Observable
import java.io.File

/**
 * Writes the user's images into a material's input folder. Its caller processes the images first
 * and then clears the folder and names it: processImages scales each chosen image (to the bean's
 * size when it gives one) into a temporary file, and setDirPath moves them to
 * dirPath + "/" + the path their InputBean names.
 */
object InputManager {

    /** Processed images waiting for setDirPath, by the bean path they go to. */
    private val processed = LinkedHashMap<String, File>()

    fun setDirPath(path: String) {
        for ((name, file) in processed) {
            file.copyTo(File(path, name), true)
            file.delete()
        }
        processed.clear()
    }

    /**
     * Pairs beans and images by index and emits the progress (0..100) after each image.
     */
    fun processImages(beans: List<InputBean>, imagePaths: List<String>): Observable<Int> {
        return Observable.create<Int> { emitter ->
            processed.clear()
            val count = Math.min(beans.size, imagePaths.size)
            for (i in 0 until count) {
                val target = File.createTempFile("input", null)
                ImageAutoScaleUtil.scaleImage(
                    Uri.fromFile(File(imagePaths[i])), target.absolutePath,
                    beans[i].width.toFloat(), beans[i].height.toFloat(),
                    ImageAutoScaleUtil.FILL_MODE.FILL_CENTER
                )
                processed[beans[i].path] = target
                emitter.onNext((i + 1) * 100 / count)
            }
            emitter.onComplete()
        }
    }
}
