package com.template.edit.videoeditor.widget

/**
 * Remembers that this device was kicked off, so a screen that resumes later still shows the
 * kick-off dialog.
 */
class KickOffUtils {
    companion object {
        @Volatile
        private var kickedOff = false

        fun isKickedOff(): Boolean = kickedOff

        fun setKickedOff(value: Boolean) {
            kickedOff = value
        }
    }
}
