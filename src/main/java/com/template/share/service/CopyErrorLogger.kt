/*
 * Logs every throwable it receives at info level; one lazily created shared instance serves as the
 * error consumer for RxJava subscriptions.
 */
package com.template.share.service

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

class CopyErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        KLog.i("VideoWatermarkService", "Copy VideoFile Error! $t")
    }


    companion object {
        val instance: CopyErrorLogger by lazy { CopyErrorLogger() }
    }
}
