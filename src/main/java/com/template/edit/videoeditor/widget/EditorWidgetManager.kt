package com.template.edit.videoeditor.widget

/**
 * Editor-wide state of the widgets: once the user has confirmed the kick-off dialog, it is not
 * shown again.
 */
object EditorWidgetManager {
    fun onKickOff() {
        KickOffUtils.setKickedOff(false)
    }
}
