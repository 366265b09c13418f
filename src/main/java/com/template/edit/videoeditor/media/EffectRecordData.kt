package com.template.edit.videoeditor.media

import java.io.Serializable

/**
 * What the effect recorder is started with and hands back (extra "recode_data"): the recordings
 * of the camera slots, in slot order, with their durations, shadow images and first frames.
 */
class EffectRecordData : Serializable {
    var index: Int = 0
    var state: Int = 0
    /** The slot a new recording replaces, or -1 when every slot is recorded afresh. */
    var replaceIndex: Int = -1
    var durationList: FloatArray? = null
    var videoList: ArrayList<String>? = null
    var shadowList: ArrayList<String>? = null
    var firstFrameList: ArrayList<String>? = null
}
