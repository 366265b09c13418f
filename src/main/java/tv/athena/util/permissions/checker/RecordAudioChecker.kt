/*
 * Probes record-audio access by actually starting a microphone recording into a temporary file. It
 * reports success when recording starts, or when the device has no microphone feature. The
 * recorder and the file are torn down on every path.
 */
package tv.athena.util.permissions.checker

import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import tv.athena.util.log.AthLog
import java.io.File

internal class RecordAudioChecker(private val mContext: Context) : PermissionTest {
    private val TAG = "permissions_SensorsTest"

    /**
     * Returns true only when start() succeeds. A throwable from any setup step, including creating
     * the temp file, goes to the catch.
     */
    override fun test(): Boolean {
        var tempFile: File? = null
        val recorder = MediaRecorder()
        try {
            tempFile = File.createTempFile("permission", "test")
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            recorder.setOutputFile(tempFile.absolutePath)
            recorder.prepare()
            recorder.start()
        } catch (th: Throwable) {
            AthLog.e(TAG, "", th)
            val pm: PackageManager = mContext.getPackageManager()
            // A failure counts as denied only when the device reports a microphone, so a device
            // without one returns true.
            return !pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
        } finally {
            // The finally block also runs after the catch's return, so cleanup happens on both
            // outcomes.
            try {
                recorder.stop()
            } catch (e: Exception) {
                // the recorder may not have been started
            }
            try {
                recorder.release()
            } catch (e: Exception) {
                // ignored while cleaning up
            }
            // tempFile stays null if createTempFile threw, so this check guards the delete.
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete()
            }
        }

        return true
    }
}
