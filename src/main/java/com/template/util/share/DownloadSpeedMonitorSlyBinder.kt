package com.template.util.share

import android.os.Message
import tv.athena.core.sly.if_
import java.lang.ref.WeakReference
import java.util.ArrayList

class `DownloadSpeedMonitor$$SlyBinder`(monitor: DownloadSpeedMonitor, messageDispatcher: if_): if_.if__2 {
    private val target: WeakReference<DownloadSpeedMonitor>
    private val messageDispatcher: if_

    init {
        target = WeakReference(monitor)
        this.messageDispatcher = messageDispatcher
    }

    override fun messages(): ArrayList<if_.do_> {
        val listeners = ArrayList<if_.do_>()
        // The only event this binder subscribes to is NetWorkEvent.
        listeners.add(if_.do_(NetWorkEvent::class.java, true, false, 0L))

        return listeners
    }

    override fun handlerMessage(message: android.os.Message) {
        // Once the monitor has been collected, incoming messages are silently ignored.
        val mt = target.get() ?: return
        if (message.obj is NetWorkEvent) {
            mt.onNetworkChanged(message.obj as NetWorkEvent)
        }
    }
}
