/*
 * Preview-start callback that posts SUCCESS to the model's preview state, which is safe from any
 * thread, then notifies the attached view, if there is one.
 */
package com.template.edit.videoeditor.record.base

import com.zalsaza.api.videorecord.IVideoPreviewListener

class PreviewStartListener(private val model: BaseRecordModel) : IVideoPreviewListener {
    override fun onStart() {
        model.previewState.postValue(PreViewState.SUCCESS)
        BaseRecordModel.getBaseRecordView(model)?.onPreviewStart()
    }
}
