/*
 * One shared object usable wherever a () -> Unit callback is expected; calling it does nothing.
 */
package tv.athena.util.image

internal object ImageUtilsLambda4 : () -> Unit {
    override fun invoke() {
    }
}
