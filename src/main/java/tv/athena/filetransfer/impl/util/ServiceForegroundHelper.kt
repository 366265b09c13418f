/*
 * Puts a Service into the foreground with a minimal notification whose content intent targets
 * FileTransferProcess. startForeground calls the target's startForeground only on API levels below
 * 18, and only when a notification could be built. stopForeground removes the target's foreground
 * state along with its notification. The inner ServiceConnection pairs the target with a
 * ForegroundAssistService: once bound, both services post the same notification under the same id,
 * then the assist service leaves the foreground and the target unbinds. The notification id is
 * always the current process id.
 */
package tv.athena.filetransfer.impl.util

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.Process
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.filetransfer.impl.service.ForegroundAssistService
import tv.athena.klog.api.KLog

class ServiceForegroundHelper(targetService: Service) {
    private var targetService: Service? = targetService
    private var connection: AssistServiceConnection? = null

    fun startForeground(assistServiceCls: Class<out ForegroundAssistService>?) {
        val notification = buildNotification(0)
        if (Build.VERSION.SDK_INT < 18 && null != notification) {
            targetService?.startForeground(PID, buildNotification(0))
        }
    }

    fun stopForeground() {
        targetService?.stopForeground(true)
    }


    /**
     * Builds a notification with only a small icon and a content intent. Any exception while
     * building yields null, and both callers skip startForeground when the result is null. build()
     * is used from API 16 and getNotification() below it.
     */
    private fun buildNotification(
        iconId: Int
    ): Notification? {
        var notification: Notification? = null
        try {
            var intent =
                Intent(
                    targetService as Context,
                    FileTransferProcess::class.java
                )
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls update one matching
            // PendingIntent rather than create separate ones.
            var pendingIntent: PendingIntent =
                PendingIntent.getActivity(
                    targetService as Context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

            var builder: Notification.Builder =
                Notification.Builder(targetService as Context)

            if (Build.VERSION.SDK_INT >= 16) {
                notification = builder.setSmallIcon(iconId)
                    .setContentIntent(pendingIntent)
                    .build()
            } else {
                notification = builder.setSmallIcon(iconId)
                    .setContentIntent(pendingIntent)
                    .getNotification()
            }
        } catch (e: Exception) {
        }
        return notification
    }


    /**
     * Puts the assist service and the target service into the foreground with the same id,
     * then stops the assist service's foreground state and unbinds it.
     */
    private inner class AssistServiceConnection : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName) {
            KLog.d("ServiceForegroundHelper", "onServiceDisconnected")
        }

        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            KLog.i("ServiceForegroundHelper", "onServiceConnected")
            val binderWrapper = binder as ForegroundAssistService.LocalBinder
            val assistService: ForegroundAssistService = binderWrapper.getService()
            val notify: Notification? =
                buildNotification(10211211)
            if (null != notify) {
                assistService
                    .startForeground(
                        PID,
                        notify
                    )
                targetService?.startForeground(
                    PID,
                    notify
                )
            }
            // Runs whether or not notify was built. After this the assist service is out of the
            // foreground, the target unbinds, and the connection reference is cleared.
            assistService.stopForeground(true)
            targetService?.unbindService(connection)
            connection = null
        }
    }

    companion object {
        /**
         * Id of the current process, passed as the notification id to every startForeground call
         * in this class.
         */
        private val PID = Process.myPid()
    }
}
