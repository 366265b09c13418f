/*
 * Routes RefreshConfigEvent messages from the SlyBridge dispatcher to one ConfigDataProvider:
 * messages() declares the single event type handled, and handlerMessage() forwards each matching
 * message object to onRefreshConfigEvent.
 */
package tv.athena.config.manager.data

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.core.sly.SlyBridge

class `ConfigDataProvider$$SlyBinder` internal constructor(
    configDataProvider: ConfigDataProvider,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    /**
     * Held weakly; once the provider is collected, handlerMessage returns without acting.
     */
    private val target = WeakReference<ConfigDataProvider>(configDataProvider)

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        return ArrayList<SlyBridge.IMessage>().apply {
            add(SlyBridge.IMessage(RefreshConfigEvent::class.java, true, false, 0L))
        }
    }

    override fun handlerMessage(message: Message) {
        val targetObj = target.get() ?: return
        if (message.obj is RefreshConfigEvent) {
            targetObj.onRefreshConfigEvent(message.obj as RefreshConfigEvent)
        }
    }
}
