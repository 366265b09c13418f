/*
 * Declares an empty class whose companion object has no members.
 */
package tv.athena.core.wisp

class Wisp {

    companion object {
    }
}
