/*
 * Passes Sly messages to NetWorkLevelCache. messages() asks only for NetWorkEvent, and
 * handlerMessage forwards each matching message to onNetworkEvent.
 */
package com.template.util.share

import android.os.Message
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `NetWorkLevelCache$$SlyBinder`(target: NetWorkLevelCache, messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val messageDispatcher: SlyBridge
    /**
     * Held weakly; once the target is collected, handlerMessage returns without doing anything.
     */
    private var target: WeakReference<NetWorkLevelCache>

    init {
        this.target = WeakReference(target)
        this.messageDispatcher = messageDispatcher
    }

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val messages = ArrayList<SlyBridge.IMessage>()
        messages.add(SlyBridge.IMessage(NetWorkEvent::class.java, true, false, 0L))
        return messages
    }

    override fun handlerMessage(msg: Message) {
        val targetObject = target.get() ?: return
        // Messages whose payload is not a NetWorkEvent are ignored.
        if (msg?.obj is NetWorkEvent) {
            targetObject.onNetworkEvent(msg.obj as NetWorkEvent)
        }
    }

}
