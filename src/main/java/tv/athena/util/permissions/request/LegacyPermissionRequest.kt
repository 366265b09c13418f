/*
 * Resolves a request without prompting the user, by checking the current grants and reporting them
 * to the callbacks.
 */
package tv.athena.util.permissions.request

import android.content.Context
import tv.athena.util.permissions.helper.PermissionHelper

internal class LegacyPermissionRequest constructor(private val context: Context, val mPermissions: Array<out String>) : BasePermissionRequest<List<String>>() {
    override fun start() {
        val deniedPermission = PermissionHelper.getDeniedPermissions(context, *mPermissions)
        if (deniedPermission.isEmpty()) {
            val permitted = mPermissions.asList()
            // When nothing is denied, an exception thrown by the granted callback becomes a denied
            // callback with the full list.
            try {
                mGranted?.onAction(permitted)
            } catch (e: Exception) {
                mDenied?.onAction(permitted)
            }
        } else {
            mDenied?.onAction(deniedPermission)
        }
    }
}
