/*
 * Connects AppConfig to SlyBridge: messages() declares the one message type it wants,
 * ConfigChangedEvent, and handlerMessage passes each such message on to AppConfig.onConfigChanged.
 */
package tv.athena.config.manager

import android.os.Message
import java.util.ArrayList
import tv.athena.config.manager.event.ConfigChangedEvent
import tv.athena.core.sly.SlyBridge

class `AppConfig$$SlyBinder` internal constructor(
    private val target: AppConfig,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        return ArrayList<SlyBridge.IMessage>().apply {
            add(SlyBridge.IMessage(ConfigChangedEvent::class.java, true, false, 0L))
        }
    }

    override fun handlerMessage(msg: Message) {
        // A message whose object is of any other type is dropped without a call.
        if (msg.obj is ConfigChangedEvent) {
            target.onConfigChanged(msg.obj as ConfigChangedEvent)
        }
    }
}
