package com.template.edit.videoeditor.record.base

/**
 * States BaseRecordModel reports through its LiveData.
 */
enum class CameraState {
    SUCCESS, FAILURE, RELEASE
}

enum class BaseRecordState {
    RECORDING, STOPED
}

enum class PreViewState {
    SUCCESS
}

enum class CancelState {
    PRE_CANCEL, CANCEL
}
