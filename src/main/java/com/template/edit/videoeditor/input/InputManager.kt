package com.template.edit.videoeditor.input

import android.net.Uri
import com.template.edit.videoeditor.pojo.InputBean
import io.reactivex.Observable
import java.io.File

/**
 * Writes the user's images into a material's input folder: each chosen image goes to
 * dirPath + "/" + the path its InputBean names, scaled to the bean's size when it gives one.
 */
object InputManager {

    private var dirPath: String = ""

    fun setDirPath(path: String) {
        dirPath = path
    }

    /**
     * Pairs beans and images by index and emits the progress (0..100) after each image.
     */
    fun processImages(beans: List<InputBean>, imagePaths: List<String>): Observable<Int> {
        return Observable.create<Int> { emitter ->
            val count = Math.min(beans.size, imagePaths.size)
            for (i in 0 until count) {
                val target = File(dirPath, beans[i].path)
                target.parentFile?.mkdirs()
                ImageAutoScaleUtil.scaleImage(
                    Uri.fromFile(File(imagePaths[i])), target.absolutePath,
                    beans[i].width.toFloat(), beans[i].height.toFloat(),
                    ImageAutoScaleUtil.FILL_MODE.FILL_CENTER
                )
                emitter.onNext((i + 1) * 100 / count)
            }
            emitter.onComplete()
        }
    }
}
