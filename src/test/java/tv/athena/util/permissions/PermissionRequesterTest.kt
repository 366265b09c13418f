/*
 * Drives PermissionRequester against a Robolectric FragmentActivity for the two calendar
 * permissions. When both are already granted, the callbacks run inside start, so ask can read them
 * as soon as start returns. Otherwise the request goes to the system, and the test plays back the
 * system's answer through onRequestPermissionsResult.
 */
package tv.athena.util.permissions

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v4.app.FragmentActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.athena.util.permissions.helper.Action

/** Runtime permissions as the settings screen asks for the calendar. */
@RunWith(RobolectricTestRunner::class)
class PermissionRequesterTest {
    private val calendar = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)

    private fun ask(activity: FragmentActivity): Pair<List<String>?, List<String>?> {
        var granted: List<String>? = null
        var denied: List<String>? = null
        PermissionRequester.request(activity, *calendar)
                .onGranted(Action { granted = it })
                .onDenied(Action { denied = it })
                .start()
        return Pair(granted, denied)
    }

    @Test
    fun grantedPermissionsAnswerAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*calendar)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // onGranted receives both permissions in request order, and onDenied is never called.
        assertEquals(Pair(calendar.toList(), null), ask(activity))
    }

    @Test
    fun deniedAnswerOfTheSystemReachesOnDenied() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var denied: List<String>? = null
        var granted: List<String>? = null
        PermissionRequester.request(activity, *calendar)
                .onGranted(Action { granted = it })
                .onDenied(Action { denied = it })
                .start()
        // With nothing granted, start asks the system, and the shadow records that request
        // together with its request code.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(calendar.toList(), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        // Idling the main looper runs anything the answer posted there before the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // One denial is enough to keep onGranted from running, and onDenied receives only the
        // denied permission.
        assertNull(granted)
        assertEquals(listOf(Manifest.permission.READ_CALENDAR), denied)
    }
}
