package tv.athena.filetransfer.impl.util

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.TransferErrorCode
import tv.athena.filetransfer.impl.constants.MessageDef
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts
import java.util.concurrent.ConcurrentHashMap

/**
 * Singleton that sends transfer requests to the FileTransferProcess service through Messengers and
 * passes the service's replies to the callbacks stored for each task url.
 */
internal object ClientMessageManager {

    private var TAG = "ClientMessageManager"
    /**
     * 客户端的msg转发器
     */
    private val clientMessenger = Messenger(ClientHandler())
    /**
     * 服务端的msg转发器
     */
    private var serviceMessenger: Messenger? = null
    /**
     * 记录每一个文件传输的callback
     */
    private val callbacks = ConcurrentHashMap<String, IFileTransferCallback>()

    /**
     * Set back to zero in rebind and decremented each time the service sends a heart reply.
     */
    private var heartCount = 0

    /**
     * True between bindService and unbindService, so a second unbind without a new bind does
     * nothing.
     */
    private var running = false

    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            KLog.i(TAG, name.className)
            serviceMessenger = Messenger(service)
        }

        // Clearing the messenger makes send start deferring, and rebind then fails the pending
        // tasks and binds again.
        override fun onServiceDisconnected(name: ComponentName) {
            serviceMessenger = null
            rebind()
        }
    }

    /**
     * Binding is asynchronous: serviceMessenger stays null until onServiceConnected runs, and send
     * waits for it.
     */
    fun bindService() {
        val intent = Intent(AppContexts.getAppContext(), FileTransferProcess::class.java)
        intent.action = "tv.athena.filetransfer.impl.service.FileTransferProcess"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        AppContexts.getAppContext()?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        running = true
    }

    fun unbindService() {
        if (running) {
            AppContexts.getAppContext()?.unbindService(serviceConnection)
            running = false
        }
    }

    /**
     * Returns true only when no callback was stored for the url yet; an existing callback is kept
     * and the new one is ignored.
     */
    fun addIFileTransferCallback(url: String, callBack: IFileTransferCallback): Boolean {
        var isOverWrite = false
        if (callbacks[url] == null) {
            callbacks[url] = callBack
            isOverWrite = true
        }
        return isOverWrite
    }

    /**
     * Every registered callback gets a timeout error before the map is cleared, so no task keeps
     * waiting on the lost service.
     */
    fun rebind() {
        unbindService()
        callbacks.forEach { (_, callback) ->
            callback.onError(TransferErrorCode.timeoutCode(), "filetransfer timeout exception!!!")
        }
        callbacks.clear()
        bindService()
        heartCount = 0
    }

    /**
     * While no connection exists, it reposts itself on the main looper every 50 ms with the same
     * bundle until onServiceConnected supplies the messenger.
     */
    fun send(bundle: Bundle, what: Int) {
        if (serviceMessenger == null) {
            //延迟50ms后发送
            Handler(Looper.getMainLooper()).postDelayed({ send(bundle, what) }, 50)
        } else {
            sendMessageToService(bundle, what)
        }
    }

    private fun sendMessageToService(bundle: Bundle, what: Int) {
        KLog.v(TAG, "send msg to service")
        val msg = Message.obtain()
        msg.data = bundle
        msg.what = what
        // replyTo lets the service answer through clientMessenger, which hands replies to
        // ClientHandler.
        msg.replyTo = clientMessenger
        try {
            serviceMessenger?.send(msg)
        } catch (e: RemoteException) {
            KLog.e(TAG, "send error", e)
        }
    }

    /**
     * Bound to the main looper, so replies are dispatched on the main thread, the same thread the
     * deferred sends run on.
     */
    @SuppressLint("HandlerLeak")
    private class ClientHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message?) {
            message?.let {
                dispatchClientMessage(it)
            }
        }
    }

    /**
     * 监听返回消息
     */
    private fun dispatchClientMessage(message: Message) {
        val data = message.data
        if (data == null) return
        // A missing task id becomes an empty string, which normally matches no callback, so the
        // cb?. calls below do nothing.
        val taskId = data.getString("bundle_respond1") ?: ""
        val what = data.getInt("bundle_respond3")
        val cb = callbacks[taskId]
        // For 1003, 1004 and 1001, bundle_respond_msg holds a boolean flag; for 1007 and 1006 it
        // holds a string; for 1005 it holds an int passed to onProgress. A cancel, a failed
        // create, an error or a success removes the callback, so the url can be registered again.
        when (what) {
            1003 -> {
                if (data.getBoolean("bundle_respond_msg")) {
                    cb?.onPaused()
                }
            }
            1004 -> {
                if (data.getBoolean("bundle_respond_msg")) {
                    cb?.onCanceled()
                    callbacks.remove(taskId)
                }
            }
            1001 -> {
                if (!data.getBoolean("bundle_respond_msg")) {
                    cb?.onError(TransferErrorCode.createTaskCode(), "传输任务创建失败！")
                    callbacks.remove(taskId)
                }
            }
            1007 -> {
                cb?.onError(TransferErrorCode.transferCode(), data.getString("bundle_respond_msg")
                    ?: "文件传输失败！")
                callbacks.remove(taskId)
            }
            1006 -> {
                cb?.onSuccess(data.getString("bundle_respond_msg")
                    ?: "")
                callbacks.remove(taskId)
            }
            1005 -> {
                cb?.onProgress(data.getInt("bundle_respond_msg"))
            }

            MessageDef.INSTANCE.heart -> {
                heartCount--
            }
        }
    }
}
