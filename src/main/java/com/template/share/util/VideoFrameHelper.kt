/*
 * Builds an RxJava Flowable that saves a video's first frame to an image file on the IO scheduler
 * and emits the file's path on the main thread. The two-argument form makes a timestamped file
 * name under external storage and passes it to the three-argument form.
 */
package com.template.share.util

import android.os.Environment
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class VideoFrameHelper {

    fun saveFirstFrameToLocal(type: String, inputPath: String): Flowable<String> {
        val isJpeg = type.endsWith("jpg") || type.endsWith("jpeg")
        val outputPath = Environment.getExternalStorageDirectory().toString() + "/biugo/.output/record/temp_image_" +
                System.currentTimeMillis() +
                if (isJpeg) ".jpg" else ".png"
        return saveFirstFrameToLocal(type, inputPath, outputPath)
    }

    fun saveFirstFrameToLocal(type: String, inputPath: String, outputFile: String): Flowable<String> {
        // This form takes the image format from the output file's extension, not from type, so a
        // target ending in .png is saved as PNG whatever type says.
        val isJpeg = outputFile.endsWith("jpg") || outputFile.endsWith("jpeg")
        val parent = File(outputFile).parentFile
        if (!parent.exists()) {
            parent.mkdirs()
        }
        return Flowable.just(inputPath)
                .map(FirstFrameSaver(isJpeg, outputFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

}
