/*
 * Runs a runtime permission request. start() collects the denied permissions and lets the
 * rationale explain those that need it. execute() then hands the denied set to a permissions
 * fragment, which reports back through onRequestPermissionsResult. execute() requests the array
 * that start() stored, so start() must run first.
 */
package tv.athena.util.permissions.request

import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import tv.athena.util.permissions.helper.PermissionHelper

internal class MarshmallowPermissionRequest constructor(private val fragmentActivity: FragmentActivity, private val mPermissions: Array<out String>) : BasePermissionRequest<List<String>>(), IPermissionRequestListener, IRequestExecutor {
    private var mDeniedPermissions: Array<String>? = null
    override fun start() {
        val deniedPermissions = PermissionHelper.getDeniedPermissions(fragmentActivity, *mPermissions)
        // Stored because the rationale may call execute() later, after start() has returned.
        mDeniedPermissions = deniedPermissions.toTypedArray()
        val deniedPermissionArray = mDeniedPermissions
        if (deniedPermissionArray != null && deniedPermissionArray.isNotEmpty()) {
            val rationalePermissions: List<String> = PermissionHelper.getRationalePermissions(fragmentActivity, *deniedPermissionArray)
            if (rationalePermissions.isNotEmpty()) {
                // Only the permissions that need a rationale are passed to it, but execute() still
                // requests every denied permission.
                rationale.showRationale(fragmentActivity, rationalePermissions, this)
            } else {
                execute()
            }
        } else {
            // With nothing denied, the granted callback gets the full requested list and no prompt
            // is shown.
            mGranted?.onAction(mPermissions.asList())
        }
    }

    override fun execute() {
        val fragment = PermissionHelper.getPermissionsFragment(fragmentActivity.supportFragmentManager)
        fragment.requestPermissions(mDeniedPermissions!!, this)
    }

    private fun dispatchResult(permissions: Array<String>, grantResults: IntArray) {
        val deniedPermissions = ArrayList<String>()
        // Index i pairs each result with its permission. For example, results [GRANTED, DENIED]
        // for [A, B] give the denied list [B].
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[i])
            }
        }
        if (deniedPermissions.isEmpty()) {
            mGranted?.onAction(permissions.asList())
        } else {
            mDenied?.onAction(deniedPermissions)
        }
    }

    override fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        // Callbacks run on the main handler, 100 ms after the result arrives.
        PermissionHelper.MAIN_HANDLER.postDelayed(object : Runnable {
            override fun run() {
                dispatchResult(permissions, grantResults)
            }
        }, 100)
    }
}
