/*
 * Picks the request type by API level: runtime prompting from Marshmallow (API 23) on, otherwise a
 * grant check without prompting.
 */
package tv.athena.util.permissions.request

import android.os.Build
import android.support.v4.app.FragmentActivity

internal object RequestFactory {
    fun createRequestFactory(activity: FragmentActivity, mPermissions: Array<out String>): IPermissionRequest<List<String>> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) MarshmallowPermissionRequest(activity, mPermissions) else LegacyPermissionRequest(activity, mPermissions)
}
