/*
 * Static entry point that passes the activity and the permission names as an array to
 * RequestFactory.createRequestFactory. It returns the request that the factory builds, which is
 * typed by a list of names.
 */
package tv.athena.util.permissions

import android.support.v4.app.FragmentActivity
import tv.athena.util.permissions.request.IPermissionRequest
import tv.athena.util.permissions.request.RequestFactory

/** Entry point: `PermissionRequester.request(activity, perms...).onGranted{}.onDenied{}.start()`. */
class PermissionRequester {
    companion object {
        @JvmStatic
        fun request(activity: FragmentActivity, vararg permissions: String): IPermissionRequest<List<String>> =
                RequestFactory.createRequestFactory(activity, permissions)
    }
}
