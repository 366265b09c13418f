/*
 * Binds a SearchMainFragment to SlyBridge for a single message type, SearchRequestEvent, and hands
 * each such message to the fragment's search method.
 */
package com.template.list.home.search

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `SearchMainFragment$$SlyBinder`(searchMainFragment: SearchMainFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    private val target = WeakReference(searchMainFragment)

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val messages = ArrayList<SlyBridge.IMessage>()
        messages.add(SlyBridge.IMessage(SearchRequestEvent::class.java, true, false, 0L))
        return messages
    }

    override fun handlerMessage(message: Message) {
        // The fragment is held weakly; once it has been collected, messages are ignored.
        val fragment = target.get() ?: return
        if (message.obj is SearchRequestEvent) {
            fragment.search(message.obj as SearchRequestEvent)
        }
    }
}
