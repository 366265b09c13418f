/*
 * Opens this package's details page through the fragment, so the result reaches that fragment's
 * onActivityResult with the given code. It returns false when the fragment has no context or
 * starting the page throws.
 */
package tv.athena.util.permissions.overlay.setting

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.Fragment
import tv.athena.util.permissions.setting2.ISettingPage

/** The app's details page in the system settings. */
class LegacySettingPage(private val fragment: Fragment) : ISettingPage {
    override fun start(requestCode: Int): Boolean {
        val context = fragment.context ?: return false
        return try {
            fragment.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.packageName)), requestCode)
            true
        } catch (e: Exception) {
            false
        }
    }
}
