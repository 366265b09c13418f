/*
 * Adds confirm and trim actions to the base music list. Rows are inflated from
 * layout_music_item_v2 and bound by the base adapter first, then get click handlers that pass the
 * row's data to the listener. Selection refreshes also toggle the bottom bar, so only the selected
 * row shows it.
 */
package com.template.list.music.ui

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.template.list.R

class UploadedMusicAdapter : BaseMusicAdapter<UploadedViewHolder, OnClickMusicActionListener>() {

    override fun bindHolderWithPayloads(holder: UploadedViewHolder, position: Int, payloads: List<Any>) {
        // The base bind runs first and returns early for out-of-range positions, a check this
        // method repeats below.
        super.bindHolderWithPayloads(holder, position, payloads)

        val data = getItem(position) ?: return
        if (payloads.isEmpty()) {
            holder.mConfirmBtn.setOnClickListener {
                getListener()?.onConfirmClick(data)
            }
            holder.mTrimBtn.setOnClickListener {
                getListener()?.onTrimClick(data)
            }
        }

        // item更新为选中状态
        if (payloads.isEmpty() || payloads.contains(PAYLOAD_SELECTED)) {
            // Only the selected row shows the bottom bar. mTrimBtn copies its visibility.
            holder.mBottomView.visibility = if (isSelected(position)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.mTrimBtn.visibility = holder.mBottomView.visibility
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Follows the same route as the base overload, with an explicit cast to
        // UploadedViewHolder.
        bindHolderWithPayloads(holder as UploadedViewHolder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored; every row uses the same layout.
        return createUploadedViewHolder(parent, viewType)
    }

    fun createUploadedViewHolder(parent: ViewGroup, viewType: Int): UploadedViewHolder {
        return UploadedViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_music_item_v2, parent, false
            )
        )
    }
}
