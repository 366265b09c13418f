package tv.athena.core.for_

import tv.athena.core.sly.Sly
import tv.athena.core.sly.SlyMessage

/**
 * The Sly facade under its obfuscated name: negare subscribes, tantum unsubscribes, do__4 posts.
 */
class do_ {
    companion object fqJ {
        fun negare(observer: Any): Boolean = Sly.subscribe(observer)

        fun tantum(observer: Any): Boolean = Sly.unSubscribe(observer)

        fun do__4(message: SlyMessage) = Sly.postMessage(message)
    }
}
