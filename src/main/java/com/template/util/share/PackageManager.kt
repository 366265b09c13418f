/*
 * Declares package names of social apps and a Context extension that reports whether a package is
 * installed. It answers false when the package manager cannot find the package.
 */
package com.template.util.share

import android.content.Context
import android.content.pm.PackageManager

//facebook的包名
const val PKG_NAME_FACEBOOK         = "com.facebook.katana"
const val PKG_NAME_WHATSAPP         = "com.whatsapp"
const val PKG_NAME_INSTAGRAM        = "com.instagram.android"
const val PKG_NAME_MESSENGER        = "com.facebook.orca"

fun Context.isInstall(
    pkgName: String,
    flag : Int = 0) : Boolean{
    return try {
        packageManager.getPackageInfo(pkgName, flag) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
