/*
 * Runnable that clears all audio files from the model's recorder, then sets the camera info's
 * background music, if it has one, with fixed arguments.
 */
package com.template.edit.videoeditor.record.base

import com.template.edit.videoeditor.pojo.InputBean

class BackgroundMusicTask(private val model: BaseRecordModel, private val cameraInfo: InputBean.CameraInfo) : Runnable {

    override fun run() {
        ///背景音乐不为空的时候，直接加载，否则不加载
        model.videoRecord.removeAllAudioFile()
        cameraInfo?.backgroundMusic?.let {
            model.videoRecord.setBackgroundMusic(it, 0, -1, true, 0)
        }
    }

}
