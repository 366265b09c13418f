package com.template.edit.videoeditor.dialog.popupwindow

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Hands the downloaded cover of the floating button to the dialog, or tells it the download
 * failed so it retries later.
 */
class HomeStickyDialogRequestListener(private val dialog: HomeStickyDialog) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        dialog.onCoverFailed()
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?,
                                 isFirstResource: Boolean): Boolean {
        resource?.let { dialog.onCoverReady(it) }
        return true
    }
}
