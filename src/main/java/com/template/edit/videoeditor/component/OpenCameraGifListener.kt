/*
 * Relays conversion callbacks to an InputOpenCameraHandler, reaching its handler and converter
 * through getter and setter methods. On error it reports a VideoEditException that includes the
 * converter's last command. On end it continues the chain through dispatch. Both paths release the
 * converter and set it to null on the handler's thread.
 */
package com.template.edit.videoeditor.component

import com.template.edit.videoeditor.media.VideoEditException
import com.zalsaza.api.process.IMediaListener

class OpenCameraGifListener(private val openCameraHandler : InputOpenCameraHandler, private val inputComponent: InputOpenCameraComponent, private val listener: EditCallback) : IMediaListener {

    override fun onProgress(progress: Float) {

    }

    override fun onExtraInfo(extraInfoType: Int, errMsg: String) {

    }

    override fun onError(errorCode: Int, errMsg: String) {
        // Posting moves the error report and the converter reset off the converter's callback
        // thread.
        openCameraHandler.getHandler().post {
            // The message reads getLastCommand before release, while the converter is still set.
            listener.onError(inputComponent,
                    VideoEditException("视频转gif失败($errorCode),$errMsg", "failed to convert image to video:" + openCameraHandler.getConverter()?.getLastCommand()))
            openCameraHandler.getConverter()?.release()
            openCameraHandler.setConverter(null)
        }
    }

    override fun onEnd() {
        openCameraHandler.getHandler().post {
            openCameraHandler.getConverter()?.release()
            openCameraHandler.setConverter(null)
            // Dispatch follows the reset, so later chain steps start with no converter held.
            openCameraHandler.dispatch(inputComponent, listener)
        }
    }

}
