package com.template.util.permission

/**
 * The outcome of a RequestPermissionHelper request: all granted, or not.
 */
interface PermissionCallback {
    fun hasPermission()
    fun noPermission()
}
