/*
 * Routes Sly messages to a DynamicTimeoutInterceptor. messages declares a single subscription, for
 * NetWorkEvent, and handlerMessage forwards any message whose obj is a NetWorkEvent to
 * onNetworkChanged.
 */
package com.template.common.network.intercepter

import android.os.Message
import com.template.util.share.NetWorkEvent
import tv.athena.core.sly.SlyBridge
import tv.athena.core.sly.SlyBridge.IMessage
import tv.athena.core.sly.SlyBridge.IMessageHandler
import java.lang.ref.WeakReference

class `DynamicTimeoutInterceptor$$SlyBinder` internal constructor(
        interceptor: DynamicTimeoutInterceptor,
        private val messageDispatcher: SlyBridge) : IMessageHandler {

    /**
     * Held weakly so the binder does not keep the interceptor alive. Once the interceptor is
     * collected, incoming messages are dropped.
     */
    private val target = WeakReference<DynamicTimeoutInterceptor>(interceptor)

    override fun messages(): ArrayList<IMessage> {
        val result = ArrayList<IMessage>()
        result.add(IMessage(NetWorkEvent::class.java, false, false, 0))
        return result
    }

    override fun handlerMessage(message: Message) {
        val ac = target.get() ?: return
        val data = message.obj
        when (data) {
            is NetWorkEvent -> ac.onNetworkChanged(data)
        }
    }

}
