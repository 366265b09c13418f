/*
 * Binds a list of image URL strings to grid items. Each item loads its image into snapshot_img
 * with a placeholder and shows its 1-based position in snapshot_index. setNewData sets
 * selectedIndex to the count of non-empty entries, and that position gets the selected
 * placeholder.
 */
package com.template.edit.videoeditor.record.ui

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.template.edit.R
import com.template.util.image.IImageService
import tv.athena.core.axis.Axis

class RecordSnapshotAdapter : BaseQuickAdapter<String, BaseViewHolder> {
    var selectedIndex: Int = 0
        private set

    constructor(layoutResId: Int, data: List<String>?) : super(layoutResId, data)

    constructor(data: List<String>?) : this(R.layout.item_effect_record, data)

    constructor() : this(R.layout.item_effect_record, ArrayList())

    override fun convert(helper: BaseViewHolder?, item: String?) {
        bindSnapshot(helper, item)
    }

    override fun setNewData(data: MutableList<String>?) {
        // For example, ["a", "b", ""] gives 2, so the third item shows the selected placeholder.
        selectedIndex = 0
        data?.forEach {
            if (it.isNotEmpty()) selectedIndex++
        }
        super.setNewData(data)
    }

    protected open fun bindSnapshot(holder: BaseViewHolder?, item: String?) {
        holder?.getView<ImageView>(R.id.snapshot_img)?.let { imgView ->
            var placeHolder = if (holder.layoutPosition == selectedIndex) {
                R.drawable.ve_effect_record_img_seleted
            } else {
                R.drawable.ve_effect_record_img_unseleted
            }
            // item must be non-null, since !! throws otherwise; if no image service is registered,
            // loading is skipped.
            Axis.getService(IImageService::class.java)?.universalLoadUrl(item!!, imgView, placeHolder, false, false, 2)
            if (item!!.contains("")) {
                holder.setVisible(R.id.snapshot_index, true)
            } else {
                holder.setVisible(R.id.snapshot_index, false)
            }
        }
        // Runs even when the image view lookup fails, so position 0 shows "1".
        holder?.setText(R.id.snapshot_index, (holder.layoutPosition + 1).toString())
    }

}
