/*
 * Builds the output path for a video's first frame and makes sure its folder exists. It then
 * returns a Flowable that runs FirstFrameSaver on the IO scheduler and delivers the saved path on
 * the main thread.
 */
package com.template.edit.videoeditor.export

import android.os.Environment
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class VideoFrameHelper {
    fun saveFirstFrameToLocal(type: String, inputPath: String): Flowable<String> {
        // The type suffix here only picks the file extension, e.g. "image/jpeg" gives ".jpg". The
        // overload below works out JPEG or PNG again from that extension.
        val typeJpg = type.endsWith("jpg") or type.endsWith("jpeg")
        var file = Environment.getExternalStorageDirectory()
                .toString() + "/biugo/.output/record/temp_image_" + System.currentTimeMillis()
        file = if (typeJpg) "$file.jpg" else "$file.png"
        return saveFirstFrameToLocal(type, inputPath, file)
    }

    /**
     * 保存图像
     */
    fun saveFirstFrameToLocal(
        type: String,
        inputPath: String,
        outputFile: String
    ): Flowable<String> {
        //取出jpg
        val isJpeg = outputFile.endsWith("jpg") or outputFile.endsWith("jpeg")
        val file = File(outputFile)
        val dictFile = file.parentFile
        // The folder is created when the Flowable is built, not when it is subscribed to.
        if (!dictFile.exists()) {
            dictFile.mkdirs()
        }
        return Flowable.just(inputPath)
                .map(FirstFrameSaver(isJpeg, outputFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
