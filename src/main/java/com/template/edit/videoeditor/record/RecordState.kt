/*
 * Lists the recording states. fromOrdinal turns a stored position back into a state.
 */
package com.template.edit.videoeditor.record

enum class RecordState {
    NONE, RECORDING, FINISH;

    companion object {

        /**
         * Any ordinal that is not 0, 1 or 2, such as -1 or 5, returns NONE instead of throwing.
         */
        fun fromOrdinal(ordinal: Int): RecordState {
            return when(ordinal) {
                0 -> NONE
                1 -> RECORDING
                2 -> FINISH
                else -> NONE
            }
        }
    }
}
