package tv.athena.util.permissions.request

import tv.athena.util.permissions.helper.Action

/** A permission request: set what runs on grant and on denial, then start it. */
interface IPermissionRequest<T> {
    fun onGranted(granted: Action<T>): IPermissionRequest<T>

    fun onDenied(denied: Action<T>): IPermissionRequest<T>

    fun start()
}
