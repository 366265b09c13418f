/*
 * Holds the views of an uploaded-music row: a bottom area, a confirm button and a trim button. The
 * collect star is found but always hidden.
 */
package com.template.list.music.ui

import android.view.View
import com.template.list.R

/**
 * 上传的音乐，有确定按钮
 */
class UploadedViewHolder(itemView: View) : BaseMusicViewHolder(itemView) {

    val mBottomView: View = itemView.findViewById(R.id.musicBottom)
    val mConfirmBtn: View = itemView.findViewById(R.id.musicAction)
    val mTrimBtn: View = itemView.findViewById(R.id.musicShoot)
    // 占位，不显示
    val mStarView: View = itemView.findViewById(R.id.collect)

    init {
        mStarView.visibility = View.GONE
    }
}
