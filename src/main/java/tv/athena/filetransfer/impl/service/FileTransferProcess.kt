/*
 * Runs file transfers in a separate bound Android service. Clients reach it through a Messenger
 * whose handler passes each incoming Message to a ServiceMessageManager built in onCreate.
 * onCreate also sets up a partial CPU wake lock and applies the HTTP and log service configs. It
 * then starts a timer that sends a heartbeat message every two seconds through the manager's
 * service messenger until onDestroy cancels it. acquireCpuWakeLock and releaseCpuWakeLock share a
 * counter, so the first acquire turns on the lock and foreground helper, and they turn off when
 * the count drops back to zero.
 */
package tv.athena.filetransfer.impl.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.PowerManager
import java.util.Timer
import java.util.TimerTask
import tv.athena.core.axis.Axis
import tv.athena.filetransfer.impl.api.IFileTransferProcessCallback
import tv.athena.filetransfer.impl.constants.MessageDef
import tv.athena.filetransfer.impl.util.HiidoReport
import tv.athena.filetransfer.impl.util.ServiceForegroundHelper
import tv.athena.filetransfer.impl.util.ServiceMessageManager
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog

class FileTransferProcess : Service(), IFileTransferProcessCallback {

    /**
     * Null until initManager runs in onCreate, which is why the handler and the heartbeat reach it
     * only through safe calls.
     */
    private var serviceMessageManager: ServiceMessageManager? = null
    private var cpuWakeLock: PowerManager.WakeLock? = null
    /**
     * Number of acquire calls not yet matched by a release; only the 0 to 1 and 1 to 0 changes
     * touch the real lock.
     */
    private var wakeLockCount = 0
    /**
     * Cleared after the first onCreate so the foreground helper is started from there only once
     * per instance.
     */
    private var needSetServiceForeground = true
    /**
     * The Handler takes the looper of the thread that builds the service, the main thread, so
     * client commands are handled there one at a time.
     */
    private val mMessenger = Messenger(IncomingHandler())

    @SuppressLint("HandlerLeak")
    private inner class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            KLog.i(TAG, "收到文件传输命令")
            serviceMessageManager?.handleMessage(msg)
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        KLog.i(TAG, "service bind:$intent")
        // Clients wrap this binder in their own Messenger to send commands that land in
        // IncomingHandler.
        return mMessenger.binder
    }

    override fun onCreate() {
        KLog.i(TAG, "FileTransmissionService onCreate")
        HiidoReport.init()
        //初始化 manager
        initManager()
        if (needSetServiceForeground) {
            setServiceForeground(true)
            needSetServiceForeground = false
        }

        // A missing service or config is skipped by the safe calls rather than failing onCreate.
        Axis.getService(IHttpService::class.java)?.config()?.apply()
        Axis.getService(ILogService::class.java)?.config()?.apply()
        //关闭服务前台态
        stopForeground(true)
        //发送通道保活信息
        heartbeatTimer = Timer()
        // Delay 0 and period 2000 ms: the first heartbeat goes out at once, then one every two
        // seconds on the Timer's own thread. Send errors are caught and logged, because an
        // exception escaping a TimerTask would end the Timer.
        heartbeatTimer?.schedule(object : TimerTask() {
            override fun run() {
                val bundle = Bundle().apply {
                    putInt("bundle_respond3", MessageDef.INSTANCE.heart)
                }
                val message = Message.obtain().apply {
                    data = bundle
                }
                try {
                    serviceMessageManager?.getServiceMessenger()?.send(message)
                } catch (e: Exception) {
                    KLog.w(TAG, "serviceMessageManager?.getServiceMessenger()?.send(message) exception: ${e.message}")
                }
            }
        }, 0, 2000) //每隔2秒发送一次通道的心跳数据
    }

    override fun onDestroy() {
        // Stops the heartbeat so the Timer thread does not keep sending after the service is
        // destroyed.
        heartbeatTimer?.cancel()
        heartbeatTimer = null
        super.onDestroy()
    }


    private fun initManager() {
        serviceMessageManager = ServiceMessageManager(this)
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // The lock is only created here; acquireCpuWakeLock is what takes it.
        cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, javaClass.canonicalName)
    }

    private fun setServiceForeground(foreground: Boolean) {
        if (foreground) {
            // The helper is created on first use and kept in foregroundHelper, so later start and
            // stop calls reuse the same instance.
            foregroundHelper ?: ServiceForegroundHelper(this).also { foregroundHelper = it }
            foregroundHelper?.startForeground(ForegroundAssistService::class.java)
        } else {
            foregroundHelper?.stopForeground()
        }
    }

    /**
     * 关闭CPU锁
     */
    override fun releaseCpuWakeLock() {
        // The counter changes before the try, so it stays changed even if release throws. For
        // example, two acquires then one release leave the count at 1 and the lock held; the
        // second release brings it to 0 and frees it.
        wakeLockCount--
        try {
            if (wakeLockCount == 0) {
                cpuWakeLock?.release()
                setServiceForeground(false)
            }
        } catch (e: Throwable) {
            KLog.e(TAG, "error ignore ${e.message}")
        }
    }

    /**
     * 开启CPU锁
     */
    override fun acquireCpuWakeLock() {
        // Only the first acquire (count 0 to 1) takes the lock, with a 1800000 ms (30 minute)
        // timeout after which the system drops it on its own, and turns foreground mode back on.
        // Later acquires only raise the count.
        wakeLockCount++
        try {
            if (wakeLockCount == 1) {
                cpuWakeLock?.acquire(1800000)  //30min
                setServiceForeground(true)
            }
        } catch (e: Throwable) {
            KLog.e(TAG, "error ignore ${e.message}")
        }
    }

    /**
     * Lazily set by setServiceForeground and shared by its start and stop branches.
     */
    private var foregroundHelper: ServiceForegroundHelper? = null
    private var heartbeatTimer: Timer? = null

    companion object {
        private const val TAG = "FileTransmissionService"
    }
}
