/*
 * Copies the camera component's video to every output path listed in its multiCameraInfo, then
 * passes the component along the chain. With no video path, doExecute dispatches at once.
 * Otherwise it runs the copy loop on the IO thread pool and posts dispatch to the main-looper
 * handler only after every copy succeeds. handleNormalType does each copy and turns failures into
 * reported errors. The handler and ffMpegHelper are shared with CameraGifListener, which releases
 * and nulls the helper on the main looper.
 */
package com.template.edit.videoeditor.component

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.template.edit.R
import com.template.edit.videoeditor.bean.VideoEditOptions
import com.template.edit.videoeditor.media.VideoEditException
import com.template.edit.videoeditor.util.FileUtils
import com.template.edit.videoeditor.util.FFmpegHelper
import com.template.util.FileUtil
import com.template.util.log.MLog
import com.template.util.taskexecutor.YYTaskExecutor
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

@SuppressWarnings("TryWithIdenticalCatches")
class InputCameraHandler constructor(val context: Context, var inputResourcePath: String) : ComponentChain<CameraInputComponent>() {
    // Accessed by CameraGifListener
    internal val handler: Handler
    /**
     * Nullable. CameraGifListener releases it and sets it back to null when a conversion ends or
     * fails.
     */
    internal var ffMpegHelper: FFmpegHelper? = null

    override fun doExecute(inputComponent: CameraInputComponent, listener: EditCallback) {
        val inputBean = inputComponent.inputBean
        val videoPath = inputComponent.videoPath

        // 拷贝视频文件至目标视频
        if (videoPath == null) {
            // There is nothing to copy, so the component moves on unchanged, and dispatch runs on
            // the calling thread rather than through the handler.
            dispatch(inputComponent, listener)
            return
        }
        YYTaskExecutor.getIOThreadPool().execute(Runnable {
            // Dispatch is posted to the main looper once, after every entry has been copied. A
            // failed copy reports its error and stops the loop.
            for (multiCameraInfo in inputBean.multiCameraInfo) {
                // Each entry's outputPath is resolved against inputResourcePath, so several
                // entries can each receive a copy of the same video.
                val target: File = File(VideoEditOptions.getResAbsolutePath(inputResourcePath, multiCameraInfo.outputPath))
                Log.d("InputCameraHandler", "target: " + target.absolutePath + " | videoPath: " + videoPath)
                // Any earlier file at the target is deleted first. The result is only logged, so a
                // failed delete does not block the copy.
                MLog.w("InputCameraHandler", "delete file success = " + FileUtil.deleteFile(target))
                if (!handleNormalType(inputComponent, listener, videoPath, target)) {
                    // This leaves the whole task, so dispatch is never posted after an error.
                    return@Runnable
                }
            }
            // If multiCameraInfo is empty, no copy runs and dispatch is still posted.
            handler.post { dispatch(inputComponent, listener) }
        })
    }

    /**
     * Returns true once the copy completes. Otherwise it reports the failure and returns false,
     * appending (1) for a missing file, (2) for another IO failure or (3) for any other exception
     * to the localized message.
     */
    private fun handleNormalType(inputComponent: CameraInputComponent, listener: EditCallback,
                             videoPath: String, target: File): Boolean {
        return try {
            val source = File(videoPath)
            FileUtils.copyFile(source, target)
            MLog.w("InputCameraHandler", "copy file from : " + source.absolutePath + " to : " + target.absolutePath)
            // The copy runs on the IO pool. Errors below are reported on the IO thread.
            true
        } catch (e: FileNotFoundException) {
            listener.onError(inputComponent,
                    VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e))
            false
        } catch (e: IOException) {
            listener.onError(inputComponent,
                    VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e))
            false
        } catch (e: Exception) {
            // Catching Exception keeps any failure from escaping onto the pool thread unreported.
            listener.onError(inputComponent,
                    VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e))
            false
        }
    }

    init {
        // Bound to the main looper, so work posted from pool or converter threads runs on the UI
        // thread.
        handler = Handler(Looper.getMainLooper())
    }

    companion object {
        const val TAG = "InputCameraHandler"
    }
}
