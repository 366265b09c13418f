package tv.athena.util.permissions.checker

/** Tries a permission for real (e.g. opens the microphone); true when it works. */
interface PermissionTest {
    @Throws(Throwable::class)
    fun test(): Boolean
}
