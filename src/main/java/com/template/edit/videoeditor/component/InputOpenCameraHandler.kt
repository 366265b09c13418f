package com.template.edit.videoeditor.component

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.template.edit.R
import com.template.edit.videoeditor.bean.VideoEditOptions
import com.template.edit.videoeditor.media.VideoEditException
import com.template.edit.videoeditor.util.FFmpegHelper
import com.template.edit.videoeditor.util.FileUtils
import com.template.util.taskexecutor.YYTaskExecutor
import java.io.File

/**
 * Puts the open-camera recordings where the template wants them: the video of slot i goes to
 * camera i's outputPath under inputResourcePath, copied for a video output and converted for a
 * gif one. Then the component goes on down the chain, on the main thread.
 */
class InputOpenCameraHandler(val context: Context, var inputResourcePath: String) : ComponentChain<InputOpenCameraComponent>() {

    private val handler = Handler(Looper.getMainLooper())
    /** Runs the gif conversion; OpenCameraGifListener releases and clears it when that ends. */
    private var converter: FFmpegHelper? = null

    fun getHandler(): Handler = handler

    fun getConverter(): FFmpegHelper? = converter

    fun setConverter(helper: FFmpegHelper?) {
        converter = helper
    }

    override fun doExecute(inputComponent: InputOpenCameraComponent, listener: EditCallback) {
        val videos = ArrayList(inputComponent.getUserInputData())
        val cameras = inputComponent.inputBean?.multiCameraInfo
        YYTaskExecutor.getIOThreadPool().execute(Runnable {
            val gifs = ArrayList<Pair<String, String>>()
            try {
                cameras?.forEachIndexed { index, camera ->
                    val source = videos.getOrNull(index)
                    val target = VideoEditOptions.getResAbsolutePath(inputResourcePath, camera.outputPath)
                    if (source.isNullOrEmpty() || target == null || source == target) {
                        return@forEachIndexed
                    }
                    if (target.endsWith("gif") && !source.endsWith("gif")) {
                        gifs.add(Pair(source, target))
                    } else {
                        FileUtils.copyFile(File(source), File(target))
                    }
                }
            } catch (e: Exception) {
                handler.post {
                    listener.onError(inputComponent, VideoEditException(context.getString(R.string.video_ex_copy_video_fail), e))
                }
                return@Runnable
            }
            if (gifs.isEmpty()) {
                handler.post { dispatch(inputComponent, listener) }
                return@Runnable
            }
            val helper = FFmpegHelper()
            converter = helper
            gifs.forEachIndexed { index, (source, target) ->
                // The listener hears only the last conversion, and dispatches once; an earlier
                // failure stops here with the same error it would report.
                if (index == gifs.size - 1) {
                    helper.setMediaListener(OpenCameraGifListener(this, inputComponent, listener))
                    helper.executeCmd("ffmpeg -y -i \"$source\" \"$target\"")
                } else if (!helper.executeCmd("ffmpeg -y -i \"$source\" \"$target\"")) {
                    OpenCameraGifListener(this, inputComponent, listener).onError(-1, "ffmpeg failed")
                    return@Runnable
                }
            }
        })
    }
}
