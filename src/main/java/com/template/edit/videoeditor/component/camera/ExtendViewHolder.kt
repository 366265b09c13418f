package com.template.edit.videoeditor.component.camera

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

/** A row holder that keeps the payloads of its last bind, so convert can tell a partial refresh. */
class ExtendViewHolder(view: View?) : BaseViewHolder(view) {
    var payloads: MutableList<Any>? = null
}
