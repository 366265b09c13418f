/*
 * Adapter for the local music list. It inflates upload-style rows into LocalMusicViewHolder. On a
 * full bind it fills in the duration, name and lyric icon, then sends upload button taps to the
 * registered listener.
 */
package com.template.list.music.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.template.list.R
import com.template.util.StringUtils

class LocalSelectMusicAdapter : BaseMusicAdapter<LocalMusicViewHolder, OnClickMusicListener>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalMusicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_music_item_upload, parent, false)
        return LocalMusicViewHolder(view)
    }

    override fun bindHolderWithPayloads(holder: LocalMusicViewHolder, position: Int, payloads: List<Any>) {
        super.bindHolderWithPayloads(holder, position, payloads)
        val item = getItem(position)
        if (item != null) {
            // Only a full bind with no payloads refills the row; a partial payload update leaves
            // these fields and the click listener as they were.
            if (payloads.isEmpty()) {
                holder.musicTimeTv.text = item.getDurationFormat()
                holder.musicNameTv.text = item.name
                val isEmpty = StringUtils.isEmpty(item.lyricUrl)
                // The lyric icon shows only when StringUtils.isEmpty reports the item's lyric URL
                // as non-empty.
                if (isEmpty) {
                    holder.musicLyricIcon.visibility = View.GONE
                } else {
                    holder.musicLyricIcon.visibility = View.VISIBLE
                }
                // The listener is looked up when the tap happens, so one registered after binding
                // still gets the click; with none registered the tap does nothing.
                holder.mUploadBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val clickListener = getListener()
                        clickListener?.onUploadClick(item)
                    }
                })

            }
        }
    }
}
