package com.template.list.home.playhead

import com.template.edit.videoeditor.MaterialIntroDialog
import com.template.router.NavigationUtils

/**
 * "Try now" in the intro dialog of a banner item opens the item's link.
 */
class BannerDialogListener(private val url: String, private val dialog: MaterialIntroDialog) : MaterialIntroDialog.OnDialogListener {
    override fun tryNow() {
        dialog.activity?.let {
            NavigationUtils.navigate(it, url)
        }
    }
}
