/*
 * Static entry point for message passing: postMessage hands a SlyMessage to SlyBridge, while
 * subscribe and unSubscribe add or remove an observer there and return SlyBridge's result.
 */
package tv.athena.core.sly

class Sly {
    companion object {

        /**
         * post Message
         */
        fun postMessage(message: SlyMessage) {
            SlyBridge.sendMessage(message)
        }

        /**
         * register Listener
         */
        fun subscribe(observer: Any): Boolean {
            return SlyBridge.register(observer)
        }

        /**
         * unregister Listener
         */
        fun unSubscribe(observer: Any): Boolean {
            return SlyBridge.unregister(observer)
        }

        // The same calls under the other names the callers use.
        fun post(message: SlyMessage) = postMessage(message)

        fun sendMessage(message: SlyMessage) = postMessage(message)

        /**
         * Because it is infix, this can be written as Sly send message.
         */
        infix fun send(message: SlyMessage) = postMessage(message)

        fun register(observer: Any): Boolean = subscribe(observer)

        fun unregister(observer: Any): Boolean = unSubscribe(observer)

        fun unsubscribe(observer: Any): Boolean = unSubscribe(observer)
    }
}
