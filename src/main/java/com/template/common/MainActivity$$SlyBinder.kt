/*
 * Routes Sly messages to MainActivity: messages() declares interest in DeferDeepLinkEvent, and
 * handlerMessage forwards each such message to the activity's onDeferDeepLinkEvent.
 */
package com.template.common

import android.os.Message
import com.template.common.deeplink.DeferDeepLinkEvent
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge

class `MainActivity$$SlyBinder` internal constructor(target: MainActivity, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Held weakly so the binder doesn't keep a destroyed activity alive; once cleared,
     * handlerMessage returns without work.
     */
    private val target: WeakReference<MainActivity> = WeakReference(target)

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val messages: ArrayList<SlyBridge.IMessage> = ArrayList()
        messages.add(SlyBridge.IMessage(DeferDeepLinkEvent::class.java, true, false, 0L))
        return messages
    }

    override fun handlerMessage(msg: Message) {
        val target: MainActivity = target.get() ?: return
        // Messages carrying any other object are dropped.
        if (msg.obj is DeferDeepLinkEvent) {
            target.onDeferDeepLinkEvent(msg.obj as DeferDeepLinkEvent)
        }
    }
}
