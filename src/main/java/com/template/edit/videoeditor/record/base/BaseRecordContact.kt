package com.template.edit.videoeditor.record.base

/**
 * The recording screen's contract: BaseRecordModel presents, and the view hears when the
 * preview has started and when recording stops with the screen.
 */
interface BaseRecordContact {

    interface IBaseRecordPresenter

    interface IBaseRecordView {
        fun onPreviewStart()

        fun onRecordStop()
    }
}
