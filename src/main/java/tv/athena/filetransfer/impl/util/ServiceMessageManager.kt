/*
 * Receives requests from another process through an Android Messenger, turns each message code
 * into a create, pause, resume or cancel call on a FileTransferCenter, and sends status messages
 * back. handleMessage stores each incoming message's replyTo as serviceMessenger. Both sendMessage
 * and the heartbeat reply send through that messenger. The FileTransferCenter is built with this
 * object as its SendMessageClient, so its status reports come back through sendMessage.
 */
package tv.athena.filetransfer.impl.util

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import kotlin.TypeCastException
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.api.IFileTransferProcessCallback
import tv.athena.filetransfer.impl.api.SendMessageClient
import tv.athena.filetransfer.impl.constants.MessageDef
import tv.athena.filetransfer.impl.download.FileTransferCenter
import tv.athena.filetransfer.impl.model.FileTransferTask
import tv.athena.klog.api.KLog

/**
 * 处理跨进程消息行为的管理类
 */
class ServiceMessageManager(callback: IFileTransferProcessCallback) : SendMessageClient {

    /**
     * Replaced by the replyTo of every handled message, including a null one, so replies go to
     * whoever sent the most recent message.
     */
    private var serviceMessenger: Messenger? = null
    private var fileTransferCenter: FileTransferCenter? = FileTransferCenter(callback, this)

    fun getServiceMessenger(): Messenger? {
        return serviceMessenger
    }

    /**
     * 处理message
     * @param msg message
     */
    fun handleMessage(msg: Message?) {
        msg?.let {
            serviceMessenger = it.replyTo
            KLog.e(TAG, "---------${msg.what}")
            val bundle = msg.data
            when (msg.what) {
                2001 -> {
                    // The class loader must be set before getParcelable so the Bundle can unparcel
                    // DownloadInfo; a missing "download_info" entry throws TypeCastException.
                    bundle.classLoader = DownloadInfo::class.java.classLoader
                    val info: DownloadInfo = bundle.getParcelable("download_info")
                            ?: throw  TypeCastException("null cannot be cast to non-null type tv.athena.filetransfer.api.DownloadInfo")//强制类型转换，保证不为null
                    KLog.e(TAG, info.url)
                    fileTransferCenter?.let { center ->
                        val task = FileTransferTask(info.url, 1001, 2001, info)
                        center.createTask(task)
                    }

                }
                2002 -> {
                    bundle.classLoader = UploadInfo::class.java.classLoader
                    // The cast is to a non-null type, so a missing "upload_info" entry throws
                    // here.
                    val info = bundle.getParcelable("upload_info") as UploadInfo
                    KLog.e(TAG, "upload url-----:${info.url}")
                    fileTransferCenter?.let { center ->
                        val task = FileTransferTask(info.url, 1001,
                                2002, null, info)
                        center.createTask(task)
                    }
                }
                1003 -> {
                    fileTransferCenter?.let { center ->
                        val url = bundle.getString("url")
                        center.pauseTask(url)
                    }
                }
                1008 -> {
                    fileTransferCenter?.let { center ->
                        val url = bundle.getString("url")
                        center.resumeTask(url)
                    }
                }
                1004 -> {
                    fileTransferCenter?.let { center ->
                        val url = bundle.getString("url")
                        center.cancelTask(url)
                    }
                }
                // The heartbeat echoes the heart code under "bundle_respond3", the key sendMessage
                // uses for status, and carries no "bundle_respond1" URL.
                MessageDef.INSTANCE.heart -> {
                    val retmsg = Bundle()
                    retmsg.putInt("bundle_respond3", MessageDef.INSTANCE.heart)
                    val msgHeartbeat = Message.obtain()
                    msgHeartbeat.data = retmsg
                    try {
                        // Until a message carrying a replyTo has arrived, serviceMessenger is null
                        // and nothing is sent; a send failure is only logged.
                        serviceMessenger?.send(msgHeartbeat)
                    } catch (e: Throwable) {
                        KLog.e(TAG, "send error", e)
                    }
                }
            }
        }
    }

    /**
     * The response is put under "bundle_respond_msg" with a type chosen by status: Boolean for
     * 1001, 1003 and 1004, Int for 1005, String for 1006 and 1007. Any other status sends only the
     * URL and status. A response of the wrong type for its status throws ClassCastException before
     * anything is sent.
     */
    override fun sendMessage(url: String, status: Int, response: Any) {
        val bundle = Bundle()
        bundle.putString("bundle_respond1", url)
        bundle.putInt("bundle_respond3", status)
        when (status) {
            1001, 1003, 1004 -> bundle.putBoolean("bundle_respond_msg", response as Boolean)
            1005 -> bundle.putInt("bundle_respond_msg", response as Int)
            1006 -> bundle.putString("bundle_respond_msg", response as String)
            1007 -> bundle.putString("bundle_respond_msg", response as String)
        }

        val msg = Message.obtain().apply { data = bundle }

        try {
            serviceMessenger?.send(msg)
        } catch (e: Throwable) {
            KLog.e(TAG, "send error", e)
        }
    }

    companion object {
        private const val TAG = "ServiceMessageManager"
    }
}
