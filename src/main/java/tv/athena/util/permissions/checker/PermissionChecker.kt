/*
 * A single-method check that StandardChecker, StrictChecker and DoubleChecker each implement, so
 * callers can use any of them.
 */
package tv.athena.util.permissions.checker

import android.content.Context

interface PermissionChecker {
    fun hasPermission(context: Context, permission: String): Boolean
}
