/*
 * Routes NetWorkEvent messages delivered through SlyBridge to a DynamicTimeoutInterceptor's
 * onNetworkChanged, while holding the interceptor only weakly.
 */
package com.template.list.network.intercepter

import android.os.Message
import com.template.util.share.NetWorkEvent
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `DynamicTimeoutInterceptor$$SlyBinder` internal constructor(
    interceptor: DynamicTimeoutInterceptor,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    /**
     * The reference is weak so this binder does not keep the interceptor alive; once the
     * interceptor is collected, handlerMessage returns without acting.
     */
    private val target = WeakReference(interceptor)

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val list = ArrayList<SlyBridge.IMessage>()
        // Registers NetWorkEvent as the only message type this handler receives.
        list.add(SlyBridge.IMessage(NetWorkEvent::class.java, false, false, 0L))
        return list
    }

    override fun handlerMessage(msg: Message) {
        val obj = target.get() ?: return

        if (msg.obj is NetWorkEvent) {
            obj.onNetworkChanged(msg.obj as NetWorkEvent)
        }
    }
}
