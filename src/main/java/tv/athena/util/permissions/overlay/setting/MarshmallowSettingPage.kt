/*
 * Opens this package's draw-over-other-apps page through the fragment. If starting it throws, it
 * falls back to LegacySettingPage with the same request code, so the result still reaches that
 * fragment. It returns false without a context.
 */
package tv.athena.util.permissions.overlay.setting

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.Fragment
import tv.athena.util.permissions.setting2.ISettingPage

/** The system page that lets this app draw over other apps. */
@TargetApi(Build.VERSION_CODES.M)
class MarshmallowSettingPage(private val fragment: Fragment) : ISettingPage {
    override fun start(requestCode: Int): Boolean {
        val context = fragment.context ?: return false
        return try {
            fragment.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.packageName)), requestCode)
            true
        } catch (e: Exception) {
            LegacySettingPage(fragment).start(requestCode)
        }
    }
}
