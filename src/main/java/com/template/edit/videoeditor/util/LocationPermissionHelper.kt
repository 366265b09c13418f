package com.template.edit.videoeditor.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * Asks for the location permission that effects showing the place need; the answer comes back to
 * the activity's onRequestPermissionsResult with requestCode.
 */
object LocationPermissionHelper {

    private val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun request(activity: Activity, requestCode: Int) {
        if (PERMISSIONS.any { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode)
        }
    }
}
