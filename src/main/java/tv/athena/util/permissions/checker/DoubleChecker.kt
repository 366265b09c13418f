package tv.athena.util.permissions.checker

import android.content.Context

/** Granted only when both the system and a real try say so. */
class DoubleChecker : PermissionChecker {
    private val standard = StandardChecker()
    private val strict = StrictChecker()

    override fun hasPermission(context: Context, permission: String): Boolean =
            standard.hasPermission(context, permission) && strict.hasPermission(context, permission)
}
