package tv.athena.util.permissions.checker

import android.Manifest
import android.content.Context

/**
 * Before Android M the system grants everything at install, so the microphone and the storage are
 * tried for real; other permissions count as granted.
 */
class StrictChecker : PermissionChecker {
    override fun hasPermission(context: Context, permission: String): Boolean {
        val test: PermissionTest = when (permission) {
            Manifest.permission.RECORD_AUDIO -> RecordAudioChecker(context)
            Manifest.permission.READ_EXTERNAL_STORAGE -> StorageReadTest()
            else -> return true
        }
        return try {
            test.test()
        } catch (t: Throwable) {
            false
        }
    }
}
