/*
 * Connects the event bus to DownloadSpeedMonitor. messages() declares interest in NetWorkEvent,
 * and handlerMessage passes each matching payload to onNetworkChanged. The monitor is held through
 * a weak reference, so once it has been collected, incoming messages are silently dropped.
 */
package com.template.util.share

import android.os.Message
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference
import java.util.ArrayList

class `DownloadSpeedMonitor$$SlyBinder`(monitor: DownloadSpeedMonitor, messageDispatcher: SlyBridge): SlyBridge.IMessageHandler {
    private val target: WeakReference<DownloadSpeedMonitor>
    private val messageDispatcher: SlyBridge

    init {
        target = WeakReference(monitor)
        this.messageDispatcher = messageDispatcher
    }

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val listeners = ArrayList<SlyBridge.IMessage>()
        listeners.add(SlyBridge.IMessage(NetWorkEvent::class.java, true, false, 0L))

        return listeners
    }

    override fun handlerMessage(message: android.os.Message) {
        val mt = target.get() ?: return
        // Messages whose payload is not a NetWorkEvent are ignored.
        if (message.obj is NetWorkEvent) {
            mt.onNetworkChanged(message.obj as NetWorkEvent)
        }
    }
}
