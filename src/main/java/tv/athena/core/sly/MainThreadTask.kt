/*
 * Runnable queued on SlyBridge's main-thread handler to pass one message to its handler.
 */
package tv.athena.core.sly

import android.os.Message

internal class MainThreadTask(
    private val entry: Map.Entry<SlyBridge.IMessageHandler, SlyBridge.IMessage>,
    private val message: Message
) : Runnable {

    override fun run() {
        entry.key.handlerMessage(message)
    }
}
