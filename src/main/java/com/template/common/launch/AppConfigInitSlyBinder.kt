/*
 * Binds Sly messages to AppConfigInit. messages() declares ConfigChangedEvent as the only message
 * type. handlerMessage forwards any matching message object to onRefreshConfigEvent.
 */
package com.template.common.launch

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.config.manager.event.ConfigChangedEvent
import tv.athena.core.sly.SlyBridge

class `AppConfigInit$$SlyBinder` internal constructor(target: AppConfigInit, private val messageDispatcher: SlyBridge): SlyBridge.IMessageHandler {

    /**
     * Held weakly so the binder does not keep the target alive.
     */
    private val target: WeakReference<AppConfigInit> = WeakReference(target)

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val messages: ArrayList<SlyBridge.IMessage> = ArrayList()
        messages.add(SlyBridge.IMessage(ConfigChangedEvent::class.java, true, false, 0L))
        return messages
    }


    override fun handlerMessage(msg: Message) {
        // If the target has been collected, the message is dropped.
        val target: AppConfigInit = target.get() ?: return
        if (msg.obj is ConfigChangedEvent) {
            target.onRefreshConfigEvent((msg.obj as ConfigChangedEvent))
        }
    }
}
