/*
 * Ends a finished upload with the API's verdict. True (response code 0) fills the dialog, leaves
 * the screen and shows a success toast. False only shows the failure toast.
 */
package com.template.list.music.ui

import com.template.list.R
import io.reactivex.functions.Consumer
import tv.athena.util.toast.ToastUtil

class UploadResultConsumer(private val fragment: LocalMusicSelectFragment): Consumer<Boolean> {
    override fun accept(hasChange: Boolean) {
        handleUploadResult(hasChange)
    }

    fun handleUploadResult(hasChange: Boolean) {
        if (hasChange) {
            fragment.progressDialog?.setProgress(100)
            fragment.activity?.onBackPressed()
            ToastUtil.showToast(R.string.upload_music_success)

        } else {
            ToastUtil.showToast(R.string.upload_music_failed)
        }
        // The dialog is dismissed in both branches.
        fragment.hideUploadingProgress()
    }
}
