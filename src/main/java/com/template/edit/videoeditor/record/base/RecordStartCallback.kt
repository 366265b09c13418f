/*
 * When the filter reports it is prepared, sets that filter's parameters, including the current
 * record index, advances the index, starts recording and marks the state RECORDING.
 */
package com.template.edit.videoeditor.record.base

import com.zalsaza.gpuimagefilter.base.FilterPreparedCallback

class RecordStartCallback(private val model: BaseRecordModel, private val filterId: Int) : FilterPreparedCallback {
    override fun onPrepared() {
        val params = HashMap<Int, Any>()
        params[64] = 0
        params[32] = 1
        // The index is read before it is incremented, so this recording passes the old value.
        val filterKey = BaseRecordModel.getRecordIndex(model)
        BaseRecordModel.setRecordIndex(model, filterKey + 1)
        params[128] = filterKey
        model.videoRecord.getRecordFilterSessionWrapper().setFilterParams(filterId, params)
        model.videoRecord.startRecord()
        model.recordState.value = BaseRecordState.RECORDING
    }
}
