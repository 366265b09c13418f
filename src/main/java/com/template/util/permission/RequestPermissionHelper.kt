/*
 * Runs a runtime-permission request for an Activity or support Fragment host and reports the
 * outcome to a PermissionCallback as hasPermission or noPermission. The caller starts with
 * requestPermissionsWithCallback. It must then forward the host's onRequestPermissionsResult and
 * onActivityResult calls here. A step field tracks which of those results is currently expected.
 * If a denied permission can no longer be requested, a dialog sends the user to this app's system
 * settings page, and grants are rechecked when that screen returns.
 */
package com.template.util.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import com.template.util.LifeCycleHelper
import com.template.util.RuntimeContext
import tv.athena.klog.api.KLog

/**
 * One instance keeps one pending request. A new request overwrites the stored callback.
 */
class RequestPermissionHelper {

    /**
     * Cleared after hasPermission or noPermission is delivered, so later results for the same
     * request deliver nothing.
     */
    private var callback: PermissionCallback? = null

    private val manualSettingPermission = ArrayList<String>()

    /**
     * Goes from STEP_INIT to STEP_REQUEST_PERMISSION, then to STEP_DONE or STEP_GO_SETTING, then
     * to STEP_DONE. Each result handler acts only in its own step, so stray results with a
     * matching request code are ignored.
     */
    @Step
    private var step = STEP_INIT

    private val host: HostWrapper

    constructor(activity: Activity) {
        host = HostWrapper(activity)
    }
    constructor(fragment: Fragment) {
        host = HostWrapper(fragment)
    }

    /**
     * 此方法主要是为了实现如下需求，权限是动态申请的
     * 比如如果权限已经被授予，直接回调callback的hasPermission方法，如果未授予，或者部分权限未授予
     */
    fun requestPermissionsWithCallback(cb: PermissionCallback,  vararg permissions: String) {
        // An empty request calls nothing and leaves any stored callback in place.
        if (permissions.isEmpty()) {
            return
        }
        KLog.i(TAG, "RequestPermissions ${permissions.contentToString()}")
        callback = cb
        this.manualSettingPermission.clear()
        // Below API 23, or when every permission is already granted, no prompt is shown and
        // hasPermission is called at once. For example, asking for an already granted CAMERA
        // permission succeeds immediately.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissionGranted(listOf(*permissions))) {
            host.requestPermissions(arrayOf(*permissions), REQUEST_PERMISSION_CODE)
            // Set after the request; the answer arrives later through onRequestPermissionsResult.
            step = STEP_REQUEST_PERMISSION
        } else {
            callback?.hasPermission()
            callback = null
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (step == STEP_REQUEST_PERMISSION) {
                if (verifyPermissions(permissions, grantResults)) {
                    // permission had been granted
                    KLog.i(TAG, "onRequestPermissionsResult Permission All Granted!")
                    callback?.hasPermission()
                    callback = null
                    step = STEP_DONE
                } else {
                    // A permission is collected when it was denied and the host will not show a
                    // rationale for it, meaning asking again would not prompt. getOrNull treats a
                    // missing grant result as denied.
                    for ((index, permission) in permissions.withIndex()) {
                        if (grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED && !host.shouldShowRequestPermissionRationale(permission)) {
                            manualSettingPermission.add(permission)
                        }
                    }
                    if (manualSettingPermission.isNotEmpty()) {
                        KLog.i(TAG, "onRequestPermissionsResult Forbidden! $manualSettingPermission")
                        // some permission had been forbidden
                        manualSettingPermission.clear()
                        // Swaps the blocked subset for the whole requested set. With CAMERA
                        // blocked and RECORD_AUDIO merely denied, both must be granted after
                        // settings for hasPermission.
                        manualSettingPermission.addAll(permissions)
                        showManualSettingsDialog()
                        step = STEP_GO_SETTING
                    } else {
                        // Denied but still askable: the request ends with noPermission and no
                        // dialog is shown.
                        KLog.i(TAG, "Some Permission had Forbidden!")
                        // some permission had been refused
                        callback?.noPermission()
                        callback = null
                        step = STEP_DONE
                    }
                }
            }
        }
    }

    /**
     * 展示去设置界面的弹窗，点击确认之后会跳转到系统弹窗
     * 通过startActivityForResult启动，因此onActivityResult的返回的requestCode为REQUEST_PERMISSION_SETTING
     */
    fun showManualSettingsDialog(callback: PermissionCallback?) {
        // Replaces the stored callback after the dialog is shown. The buttons run only on later
        // clicks, so they report to this callback.
        showManualSettingsDialog()
        this.callback = callback
    }

    fun showManualSettingsDialog() {
        val context: Context = this.host.context()

        // Skips the dialog when an Activity context fails LifeCycleHelper.isValidActivity. Other
        // contexts always proceed.
        if (when (context){
            is Activity -> LifeCycleHelper.isValidActivity(context).not()
            is Fragment -> LifeCycleHelper.isValidActivity(context).not()
            else -> false
        }) {
            KLog.e(TAG, "showManualSettingsDialog isValid")
            return
        }

        val builder = AlertDialog.Builder(this.host.context())
        builder.setMessage(context.resources.getString(com.template.util.R.string.go_permission_setting))
                .setCancelable(false)
                .setPositiveButton(context.resources.getString(com.template.util.R.string.confirm)) { _, _ ->
                    // goto setting
                    val settingIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The "package" scheme with this app's package name opens its own details page
                    // in system settings.
                    val uri = Uri.fromParts("package", context.packageName, null)
                    settingIntent.data = uri
                    // Started for result so that returning from settings reaches onActivityResult
                    // with REQUEST_PERMISSION_SETTING.
                    this@RequestPermissionHelper.host.startActivityForResult(settingIntent, REQUEST_PERMISSION_SETTING)
                }
                .setNegativeButton(context.resources.getString(com.template.util.R.string.cancel), DialogInterface.OnClickListener { _, _ ->
                    // cancel
                    KLog.i(TAG, "showManualSettingsDialog Cancel!")
                    // Declining to open settings ends the request with noPermission.
                    callback?.noPermission()
                    callback = null
                    step = STEP_DONE
                })
        val dialog = builder.create()
        dialog.show()
    }
    /**
     * When the arrays match in length, results for READ_CALENDAR and WRITE_CALENDAR are skipped.
     * So CAMERA granted with READ_CALENDAR denied still returns true. When the lengths differ,
     * every result must be granted and the exemption does not apply.
     */
    private fun verifyPermissions(permissions: Array<String>, grantResults: IntArray): Boolean {
        // At least one result must be checked.
        if (grantResults.isEmpty()) {
            // An empty result array, as for a cancelled request, counts as not granted.
            return false
        }
        // Verify that each required permission has been granted, otherwise return false.
        if (permissions.size != grantResults.size) {
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        } else {
            // Advances for every permission, including skipped ones, so it stays aligned with
            // grantResults.
            var index = 0
            for (permission in permissions) {
                if (permission == "android.permission.READ_CALENDAR" || permission == "android.permission.WRITE_CALENDAR") {
                    // calendar permissions are not required
                } else {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                }
                ++index
            }
        }
        return true
    }

    /**
     * resultCode and data are not read; the outcome comes only from rechecking the current grants.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (step == STEP_GO_SETTING) {
                KLog.i(TAG, "alex=======$manualSettingPermission")
                // Every requested permission must now be granted; the calendar exemption in
                // verifyPermissions does not apply here.
                if (checkPermissionGranted(manualSettingPermission)) {
                    callback?.hasPermission()
                }
                else {
                    callback?.noPermission()
                }
                step = STEP_DONE
                callback = null
            }
        }
    }

    /**
     * Checks against the application context, so no host is needed. It stops at the first missing
     * grant and returns true for an empty list.
     */
    fun checkPermissionGranted(permissions: List<String>): Boolean {
        for (permission in permissions) {
            KLog.i(TAG, "$permission    ${ActivityCompat.checkSelfPermission(RuntimeContext.getApplicationContext(), permission)}")
            if (ActivityCompat.checkSelfPermission(RuntimeContext.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Holds one of an Activity or a Fragment, chosen by the constructor. Each call tries the
     * Activity first, then the Fragment.
     */
    internal class HostWrapper {
        private var hostActivity: Activity? = null
        private var hostFragment: Fragment? = null

        constructor(host: Activity) {
            hostActivity = host
        }

        constructor(fragment: Fragment) {
            hostFragment = fragment
        }

        fun context(): Context {
            // A fragment not attached to an activity falls back to the application context.
            return hostActivity ?: (hostFragment?.activity ?: RuntimeContext.getApplicationContext())
        }

        fun shouldShowRequestPermissionRationale(permission: String): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false
            }
            hostActivity?.run { return shouldShowRequestPermissionRationale(permission) }
            // A fragment that is not added answers false, which onRequestPermissionsResult reads
            // as blocked for a denied permission.
            hostFragment?.run { if (isAdded) return shouldShowRequestPermissionRationale(permission) }
            return false
        }

        fun requestPermissions(permissions: Array<String>, requestCode: Int) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            // run yields Unit when hostActivity exists, so the elvis branch runs only when there
            // is no activity.
            hostActivity?.run { requestPermissions(permissions, requestCode) }
                ?: let {
                    hostFragment?.run {
                        if (isAdded) {
                            // A fragment that is not added requests nothing, and no result comes
                            // back.
                            requestPermissions(permissions, requestCode)
                        }
                    }
                }
        }

        fun startActivityForResult(intent: Intent, requestCode: Int) {
            hostActivity?.run { startActivityForResult(intent, requestCode) }
                ?: let {
                    hostFragment?.run {
                        if (isAdded) {
                            startActivityForResult(intent, requestCode)
                        }
                    }
                }
        }
    }

    companion object {
        private const val TAG = "RequestPermissionHelper"
        /**
         * Request codes the host forwards back; they tell the permission prompt's result apart
         * from the return from the settings screen.
         */
        private const val REQUEST_PERMISSION_CODE = 1202
        private const val REQUEST_PERMISSION_SETTING = 1203
        private const val STEP_INIT = 1
        private const val STEP_REQUEST_PERMISSION = 2
        private const val STEP_GO_SETTING = 3
        private const val STEP_DONE = 4

        /**
         * Runtime-retained marker for the field that holds one of the STEP_ values.
         */
        @Retention(AnnotationRetention.RUNTIME)
        annotation class Step
    }
}
