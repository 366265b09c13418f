/*
 * Shared support for the runtime permission flow: one headless PermissionsFragment per
 * FragmentManager, found by tag or added on demand, plus permission checkers, a main-thread
 * handler and two filters over permission names. getDeniedPermissions chooses the standard checker
 * from API 23 (M) and the strict checker below it.
 */
package tv.athena.util.permissions.helper

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentManager
import tv.athena.util.permissions.checker.DoubleChecker
import tv.athena.util.permissions.checker.StandardChecker
import tv.athena.util.permissions.checker.StrictChecker

object PermissionHelper {
    const val PERMISSION_FRAGMENT_TAG = "permission_fragment_tag"

    /**
     * Created on first access and posts to the main looper, so delayed callbacks run on the UI
     * thread.
     */
    val MAIN_HANDLER by lazy { Handler(Looper.getMainLooper()) }

    val STANDARD_CHECKER = StandardChecker()

    val STRICT_CHECKER by lazy { StrictChecker() }

    val DOUBLE_CHECKER by lazy { DoubleChecker() }

    fun getPermissionsFragment(fragmentManager: FragmentManager): PermissionsFragment {
        // A fragment under this tag that is not a PermissionsFragment counts as absent, so a new
        // one is added.
        var permissionsFragment = fragmentManager.findFragmentByTag(PERMISSION_FRAGMENT_TAG).let {
            if (it is PermissionsFragment) {
                it
            } else {
                null
            }
        }

        if (permissionsFragment == null) {
            permissionsFragment = PermissionsFragment()
            // commitNow attaches the fragment synchronously, so callers can use the returned
            // fragment straight away.
            fragmentManager.beginTransaction().add(permissionsFragment, PERMISSION_FRAGMENT_TAG).commitNow()
        }

        return permissionsFragment
    }

    fun getDeniedPermissions(context: Context, vararg permissions: String): List<String> {
        val checker = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            STANDARD_CHECKER
        } else {
            STRICT_CHECKER
        }
        // Keeps, in input order, each permission the checker reports as not held; an empty vararg
        // gives an empty list.
        return permissions.filterNot { perm -> checker.hasPermission(context, perm) }
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun getRationalePermissions(activity: Activity, vararg permissions: String): List<String> {
        // shouldShowRequestPermissionRationale exists only from API 23, so callers must check the
        // version first.
        return permissions.filterTo(ArrayList<String>(1), { p -> activity.shouldShowRequestPermissionRationale(p) })
    }
}
