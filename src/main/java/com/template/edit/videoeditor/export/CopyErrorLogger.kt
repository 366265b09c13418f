/*
 * RxJava error consumer for the gallery copy chain; it only logs the failure at info level.
 */
package com.template.edit.videoeditor.export

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

object CopyErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        KLog.i("VideoWatermarkService", "Copy VideoFile Error! $t")
    }

}
