/*
 * Routes Sly messages to a HomeMaterialSubFragment. messages() lists the two event types it takes,
 * MemoryShowEvent and ApplicationWillExit, and handlerMessage calls the fragment's matching method
 * for each one that arrives, as long as the fragment is still reachable.
 */
package com.template.list.home

import android.os.Message
import com.template.common.event.ApplicationWillExit
import com.template.edit.videoeditor.event.MemoryShowEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `HomeMaterialSubFragment$$SlyBinder`(fragment: HomeMaterialSubFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Held weakly so the binder does not keep the fragment alive. Once it is collected, messages
     * are dropped.
     */
    private val target = WeakReference<HomeMaterialSubFragment>(fragment)

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val list = ArrayList<SlyBridge.IMessage>()
        list.add(SlyBridge.IMessage(MemoryShowEvent::class.java, true, false, 0L))
        list.add(SlyBridge.IMessage(ApplicationWillExit::class.java, true, false, 0L))
        return list
    }

    /**
     * Each type is checked on its own, so a message of any other type reaches no method.
     */
    override fun handlerMessage(msg: Message) {
        target.get()?.apply {
            if (msg.obj is MemoryShowEvent) {
                onShowMemoryEvent(msg.obj as MemoryShowEvent)
            }
            if (msg.obj is ApplicationWillExit) {
                applicationWillExit(msg.obj as ApplicationWillExit)
            }
        }
    }
}
