/*
 * Returns an overlay-permission settings page chosen by the device's Android SDK level, built
 * around the given fragment.
 */
package tv.athena.util.permissions.overlay.setting

import android.os.Build
import android.support.v4.app.Fragment
import tv.athena.util.permissions.setting2.ISettingPage

/**
 * 悬浮窗设置页工厂类
 */
object OverlaySettingPageFactory {
    /**
     * 根据版本创建不同的悬浮窗设置页
     */
    fun createOverlaySettingPage(permissionFragment: Fragment): ISettingPage {
        // API 23 (M) and above take the first branch; for example, SDK 22 falls through to
        // LegacySettingPage.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MarshmallowSettingPage(permissionFragment)
        } else {
            LegacySettingPage(permissionFragment)
        }
    }
}
