/*
 * Looks up the four row views once, when the holder is built, from ids in the inflated item
 * layout; a missing id makes construction throw.
 */
package com.template.list.music.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.template.list.R

open class  BaseMusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val musicNameTv: TextView = itemView.findViewById(R.id.music_name)
    val musicLyricIcon: TextView = itemView.findViewById(R.id.music_lyric)
    val musicTimeTv: TextView = itemView.findViewById(R.id.music_time)
    val coverContainer: MusicConverContainerLayout = itemView.findViewById(R.id.music_cover_container)
}
