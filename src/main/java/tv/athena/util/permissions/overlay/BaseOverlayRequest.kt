/*
 * Drives an overlay-permission request. start reports granted at once, or hands off to a
 * rationale, or reports denied. execute opens the setting screen through the shared permissions
 * fragment, and the return callback checks again after a short delay. tryDisplayDialog tests
 * whether an overlay-type window can actually be shown.
 */
package tv.athena.util.permissions.overlay

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.support.v4.app.FragmentActivity
import tv.athena.util.R
import tv.athena.util.log.Logger
import tv.athena.util.permissions.helper.PermissionHelper
import tv.athena.util.permissions.request.BasePermissionRequest
import tv.athena.util.permissions.request.IRequestExecutor
import tv.athena.util.permissions.setting2.IRequestSettingCallback

internal abstract class BaseOverlayRequest(private val fragmentActivity: FragmentActivity) : BasePermissionRequest<Unit>(), IRequestExecutor, IRequestSettingCallback {
    private val TAG = ""
    override fun execute() {
        // Passes itself as the setting callback, so onFromSettingReturn runs when the user comes
        // back.
        PermissionHelper.getPermissionsFragment(fragmentActivity.supportFragmentManager).requestSetting(fragmentActivity,this)
    }

    override fun start() {
        if (hasOverlayPermission()) {
            mGranted?.onAction(Unit)
        } else {
            // When a rationale is set, no outcome is reported here; it arrives later through that
            // rationale.
            mRationale?.showRationale(fragmentActivity, Unit, this)
            if (mRationale == null) {
                mDenied?.onAction(Unit)
            }
        }
    }

    abstract fun hasOverlayPermission(): Boolean

    override fun onFromSettingReturn() {
        // give the system a moment to apply the setting before checking it again
        PermissionHelper.MAIN_HANDLER.postDelayed({
            // Exactly one of granted or denied fires, 100 ms after the return, on the main thread.
            if (hasOverlayPermission()){
                mGranted?.onAction(Unit)
            } else {
                mDenied?.onAction(Unit)
            }
        },100)
    }

    fun tryDisplayDialog(context: Context):Boolean {
        val dialog = Dialog(context, R.style.Permission_Dialog)
        // TYPE_APPLICATION_OVERLAY from API 26, TYPE_SYSTEM_ALERT before
        val layoutType = if (Build.VERSION.SDK_INT >= 26) {
            2038
        } else {
            2003
        }

        // Without overlay permission, showing a window of this type throws; that exception is
        // caught below and turned into false.
        dialog.window!!.setType(layoutType)
        try{
            dialog.show()
        }catch (t:Exception){
            Logger.e(TAG, "tryDisplayDialog ", t)
            return false
        }finally {
            // Runs on both paths, so the probe dialog is closed before true or false is returned.
            if (dialog.isShowing){
                dialog.dismiss()
            }
        }

        return true
    }
}
