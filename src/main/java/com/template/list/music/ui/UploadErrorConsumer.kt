/*
 * Ends a failed upload chain: it closes the progress dialog, shows the failure toast, and logs the
 * error under the fragment's tag.
 */
package com.template.list.music.ui

import com.template.list.R
import io.reactivex.functions.Consumer

class UploadErrorConsumer (private val fragment: LocalMusicSelectFragment) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        fragment.hideUploadingProgress()
        tv.athena.util.toast.ToastUtil.showToast(R.string.upload_music_failed)
        tv.athena.klog.api.KLog.e(LocalMusicSelectFragment.TAG, "uploadMusicInfo ", throwable)
    }

}
