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
            // The observer passed here is the one later given to unSubscribe.
            return SlyBridge.subscribe(observer)
        }

        /**
         * unregister Listener
         */
        fun unSubscribe(observer: Any): Boolean {
            return SlyBridge.unSubscribe(observer)
        }
    }
}
