package com.template.edit.videoeditor.record

/** The end of turning a recorded segment into the gif its camera asks for. */
interface GifConvertListener {
    fun onSuccess()
    fun onError(code: Int, msg: String)
}
