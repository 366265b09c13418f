/*
 * Connects MaterialEditServerActivity to SlyBridge events. messages() declares the two event
 * classes it subscribes to. handlerMessage checks the payload type and forwards it to closePage or
 * serverShareBack. The activity is held only weakly, so messages that arrive after it has been
 * collected are dropped without error.
 */
package com.template.list.edit

import android.os.Message
import com.template.share.event.ResultActivityBackEvent
import com.template.share.event.ResultActivityFinishEvent
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `MaterialEditServerActivity$$SlyBinder` internal constructor(
    activity: MaterialEditServerActivity,
    messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {
    private var target: WeakReference<MaterialEditServerActivity> = WeakReference(activity)
    private var messageDispatcher: SlyBridge = messageDispatcher

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val arrayList = arrayListOf<SlyBridge.IMessage>()
        arrayList.add(SlyBridge.IMessage( ResultActivityFinishEvent::class.java, true, false, 0L))
        arrayList.add(SlyBridge.IMessage( ResultActivityBackEvent::class.java, true, false, 0L))
        return arrayList
    }

    override fun handlerMessage(message: Message) {
        // A cleared reference ends handling at once, so neither event is delivered to a destroyed
        // screen.
        val activity = target.get() ?: return
        if (message.obj is ResultActivityFinishEvent) {
            activity.closePage(message.obj as ResultActivityFinishEvent)
        }
        if (message.obj is ResultActivityBackEvent) {
            activity.serverShareBack(message.obj as ResultActivityBackEvent)
        }
    }
}
