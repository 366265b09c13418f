/*
 * Holds one uploadable music row; on construction the upload button is set to resize its text
 * uniformly to fit.
 */
package com.template.list.music.ui

import android.support.v4.widget.TextViewCompat
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.template.list.R

class LocalMusicViewHolder(itemView: View) : BaseMusicViewHolder(itemView) {
    val mUploadBtn: TextView = itemView.findViewById(R.id.upload_btn)

    init {
        // Text size stays between 10 and 15 sp, changing in steps of 2 sp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mUploadBtn, 10, 15, 2, TypedValue.COMPLEX_UNIT_SP)
    }
}
