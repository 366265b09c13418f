/*
 * Holds the rationale and the granted and denied callbacks that request types share. The setters
 * return the request itself, so calls can be chained before start.
 */
package tv.athena.util.permissions.request

import android.content.Context
import tv.athena.util.permissions.helper.Action
import tv.athena.util.permissions.helper.Rationale

internal abstract class BasePermissionRequest<T> : IPermissionRequest<T> {
    var mRationale: Rationale<T>? = null
    var mGranted: Action<T>? = null
    var mDenied: Action<T>? = null

    override fun onGranted(granted: Action<T>): IPermissionRequest<T> {
        mGranted = granted
        return this
    }

    override fun onDenied(denied: Action<T>): IPermissionRequest<T> {
        mDenied = denied
        return this
    }

    /**
     * Lazily supplies a default rationale that shows nothing and calls execute() straight away, so
     * subclasses can call showRationale even when none was set.
     */
    val rationale: Rationale<T>
        get() {
            if (mRationale == null) {
                mRationale = object : Rationale<T> {
                    override fun showRationale(context: Context, data: T, executor: IRequestExecutor) {
                        executor.execute()
                    }
                }
            }
            return mRationale!!
        }
}
