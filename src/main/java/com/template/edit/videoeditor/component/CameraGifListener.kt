/*
 * Receives the callbacks of a media conversion run and hands its outcome back to the
 * InputCameraHandler on that handler's main-looper Handler. On error it reports a
 * VideoEditException that carries the helper's last command. On end it passes the component on
 * through dispatch. Both paths release the handler's shared ffMpegHelper and reset it to null.
 */
package com.template.edit.videoeditor.component

import com.template.edit.videoeditor.media.VideoEditException
import com.zalsaza.api.process.IMediaListener

class CameraGifListener(private val cameraHandler : InputCameraHandler, private val inputComponent: CameraInputComponent, private val listener: EditCallback) : IMediaListener {

    override fun onProgress(progress: Float) {

    }

    override fun onExtraInfo(extraInfoType: Int, errMsg: String) {

    }

    override fun onError(errorCode: Int, errMsg: String) {
        // Posting keeps the listener call, the helper reset and any dispatch on the main looper,
        // whichever thread the converter calls back on.
        cameraHandler.handler.post {
            // The exception is built before release, so the last command can still be read from
            // the helper.
            listener.onError(inputComponent,
                    VideoEditException("视频转gif失败($errorCode),$errMsg", "failed to convert video to gif:" + cameraHandler.ffMpegHelper?.getLastCommand()))
            cameraHandler.ffMpegHelper?.release()
            cameraHandler.ffMpegHelper = null
        }
    }

    override fun onEnd() {
        cameraHandler.handler.post {
            cameraHandler.ffMpegHelper?.release()
            cameraHandler.ffMpegHelper = null
            // Dispatch comes after the helper is cleared, so the next link in the chain sees no
            // leftover helper.
            cameraHandler.dispatch(inputComponent, listener)
        }
    }

}
