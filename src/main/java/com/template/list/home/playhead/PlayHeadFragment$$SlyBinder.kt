/*
 * Routes SlyBridge messages to a PlayHeadFragment. messages() declares the three event types it
 * listens for, and handlerMessage matches each message's obj by type and calls the fragment's
 * handler for it. Messages that arrive after the fragment has been collected are dropped.
 */
package com.template.list.home.playhead

import android.os.Message
import com.template.common.deeplink.TaggedTiming
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `PlayHeadFragment$$SlyBinder`(fragment: PlayHeadFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Held weakly so this binder does not keep the fragment alive.
     */
    private val target = WeakReference(fragment)

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val list = ArrayList<SlyBridge.IMessage>()
        list.add(SlyBridge.IMessage(TaggedTiming::class.java, true, false, 0))
        list.add(SlyBridge.IMessage(PlayHeadDidStartNestedScrollEvent::class.java, true, false, 0))
        list.add(SlyBridge.IMessage(PlayHeadScrollToBottomEvent::class.java, true, false, 0))
        return list
    }

    override fun handlerMessage(msg: Message) {
        val targetRef = target.get() ?: return
        // An obj of any other type is ignored, since the when has no else branch.
        when (val event = msg.obj) {
            is TaggedTiming -> targetRef.handleDeeplinkTag(event)
            is PlayHeadDidStartNestedScrollEvent -> targetRef.handleNestedScrollStarted(event)
            is PlayHeadScrollToBottomEvent -> targetRef.handleScrollToBottomStoped(event)
        }
    }
}
