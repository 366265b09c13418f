/*
 * Keeps one pending listener and one pending setting callback between a request and its result.
 * requestPermissions stores the listener, and onRequestPermissionsResult passes the arrays to it
 * and clears it. requestSetting stores the callback and opens the page from
 * OverlaySettingPageFactory, and onActivityResult notifies that callback and clears it. Each slot
 * holds one caller, so a second request made before the answer replaces the first.
 */
package tv.athena.util.permissions.helper

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import tv.athena.util.permissions.overlay.setting.OverlaySettingPageFactory
import tv.athena.util.permissions.request.IPermissionRequestListener
import tv.athena.util.permissions.setting2.IRequestSettingCallback

/**
 * A fragment with no view that asks the system for permissions (or opens the overlay setting)
 * and hands the answer back.
 */
class PermissionsFragment : Fragment() {
    private var permissionListener: IPermissionRequestListener? = null
    private var settingCallback: IRequestSettingCallback? = null

    fun requestPermissions(permissions: Array<String>, listener: IPermissionRequestListener) {
        permissionListener = listener
        requestPermissions(permissions, REQUEST_PERMISSIONS)
    }

    fun requestSetting(activity: FragmentActivity, callback: IRequestSettingCallback) {
        settingCallback = callback
        // When no page could be opened, the callback fires at once, because onActivityResult would
        // never arrive.
        if (!OverlaySettingPageFactory.createOverlaySettingPage(this).start(REQUEST_SETTING)) {
            callback.onFromSettingReturn()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSIONS) {
            permissionListener?.onRequestPermissionsResult(permissions, grantResults)
            permissionListener = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SETTING) {
            settingCallback?.onFromSettingReturn()
            settingCallback = null
        }
    }

    companion object {
        /**
         * Distinct request codes keep each result handler from reacting to the other kind of
         * result.
         */
        private const val REQUEST_PERMISSIONS = 0x51
        private const val REQUEST_SETTING = 0x52
    }
}
