package tv.athena.core.for_

import tv.athena.core.sly.Sly

/**
 * Subscription under another obfuscated name: negare subscribes, tantum unsubscribes.
 */
class if_ {
    companion object fqO {
        fun negare(observer: Any): Boolean = Sly.subscribe(observer)

        fun tantum(observer: Any): Boolean = Sly.unSubscribe(observer)
    }
}
