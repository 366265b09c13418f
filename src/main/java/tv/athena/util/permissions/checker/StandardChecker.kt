/*
 * Asks ContextCompat whether the permission is granted. Before Android M this reflects the
 * install-time grant, and from M on the runtime grant.
 */
package tv.athena.util.permissions.checker

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

/** What the system says it granted. */
class StandardChecker : PermissionChecker {
    override fun hasPermission(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
