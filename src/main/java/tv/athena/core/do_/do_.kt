package tv.athena.core.do_

import tv.athena.core.axis.Axis

/**
 * The service lookup under its obfuscated name: `do_.fqE.artificium(X::class.java)`.
 */
class do_ {
    companion object fqE {
        fun <T> artificium(serviceInterface: Class<T>): T? = Axis.getService(serviceInterface)
    }
}
