/*
 * Routes Sly bus messages to a SearchBaseFragment. It declares the two recommendation event
 * classes it accepts and passes each matching message object to the fragment's handler for that
 * type. The fragment is held only weakly, so the binder does not keep it alive.
 */
package com.template.list.home.search

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `SearchBaseFragment$$SlyBinder`(searchBaseFragment: SearchBaseFragment<*, *>, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val messages = ArrayList<SlyBridge.IMessage>()
        messages.add(SlyBridge.IMessage(RefreshSearchUserRecommendRemoveEvent::class.java, true, false, 0L))
        messages.add(SlyBridge.IMessage(RefreshSearchUserRecommendFollowStateEvent::class.java, true, false, 0L))
        return messages
    }
    /**
     * 用弱引用保存对象
     */
    private val target = WeakReference(searchBaseFragment)

    override fun handlerMessage(message: Message) {

        // Once the fragment has been collected, messages are dropped silently.
        val fragment: SearchBaseFragment<*, *> = target.get() ?: return
        // The two type checks are independent, and an object that matches neither is ignored.
        if (message?.obj is RefreshSearchUserRecommendRemoveEvent) {
            fragment.freshUserRecommendRemoveState(message.obj as RefreshSearchUserRecommendRemoveEvent)
        }
        if (message?.obj is RefreshSearchUserRecommendFollowStateEvent) {
            fragment.freshUserRecommendFollowState(message.obj as RefreshSearchUserRecommendFollowStateEvent)
        }
    }


}
