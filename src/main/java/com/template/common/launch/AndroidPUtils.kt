/*
 * On API 28 and above, uses reflection to set ActivityThread's mHiddenApiWarningShown field to
 * true on the current ActivityThread instance. The two steps sit in separate try blocks, so a
 * failure in the first one still lets the second run; failures are printed and never thrown to the
 * caller.
 */
package com.template.common.launch

import android.os.Build

object AndroidPUtils {

    fun closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                // Only looks up the hidden String constructor and makes it accessible; the
                // constructor is never invoked.
                val aClass = Class.forName("android.content.pm.PackageParser\$Package")
                    .getDeclaredConstructor(String::class.java)
                aClass.isAccessible = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            //获取AT实例对象
            try {
                val cls = Class.forName("android.app.ActivityThread")
                val currentActivityThread = cls.getDeclaredMethod("currentActivityThread")
                currentActivityThread.isAccessible = true
                // currentActivityThread is static, so it is invoked with a null receiver.
                val activityThread = currentActivityThread.invoke(null)
                val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
                mHiddenApiWarningShown.isAccessible = true
                mHiddenApiWarningShown.setBoolean(activityThread, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
