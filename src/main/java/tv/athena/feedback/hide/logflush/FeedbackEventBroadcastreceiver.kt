/*
 * Runs a broadcast handshake between processes that share a base process name, so that each
 * process flushes its logs for one shared task. A process that receives the start action replies
 * with the response action, flushes the log service on a background task, and then broadcasts the
 * end action. The response and end actions are passed to the current LogFlushManager task, but
 * only when their task id matches. Every outgoing intent carries the sender's process name, the
 * origin process and the task id, and onReceive uses these to filter what it accepts.
 */
package tv.athena.feedback.hide.logflush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import tv.athena.core.axis.Axis
import tv.athena.feedback.hide.LogFlushManager
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.util.ProcessInfo
import tv.athena.util.taskexecutor.CoroutinesTask

class FeedbackEventBroadcastreceiver : BroadcastReceiver() {
    private val TAG = "FeedbackEventBroadcastreceiver"

    override fun onReceive(context: Context, intent: Intent) {
        KLog.d(TAG, "onReceive action ${intent.action}")
        KLog.d(TAG, "getMyProcessName ${ProcessInfo.getMyProcessName()} EXTRA_SEND_PROCESS ${intent.getStringExtra(EXTRA_SEND_PROCESS)}")
        // The broadcast is handled only if it came from another process and its origin shares this
        // process's base name (the part before ':'). For example, "app:push" accepts a broadcast
        // from "app" with origin "app", while a broadcast whose origin is "other" is dropped. This
        // process's name must be non-null here.
        if (ProcessInfo.getMyProcessName() != intent.getStringExtra(EXTRA_SEND_PROCESS) &&  intent.getStringExtra(EXTRA_ORIGIN_PROCESS)?.split(":")?.get(0) == ProcessInfo.getMyProcessName()!!.split(":").get(0)) {
            when(intent.action) {
                FEEDBACK_START_FLUSH_LOG_ACTION -> onReceiveStartFlush(context, intent)
                FEEDBACK_RESPONSE_START_FLUSH_LOG_ACTION -> onReceiveResponseStartFlush(context, intent)
                FEEDBACK_END_FLUSH_LOG_ACTION -> onReceiveEndFlush(context, intent)
            }
        }
    }

    private fun onReceiveStartFlush(context: Context, intent: Intent) {
        // The response is sent before the flush begins, so the initiator learns that this process
        // joined before its end broadcast arrives.
        sendResponseStartFlush(context, intent)
        // for other process flush
        CoroutinesTask({
            // The flush runs in the background, off the receiver's thread.
            Axis.getService<ILogService>(ILogService::class.java)?.flush(1000)
        }).responseOn(CoroutinesTask.BG)
                .errorOn(CoroutinesTask.BG)
                .onError {
                    // End is reported on failure as well as on success, so each response is
                    // followed by an end.
                    sendEndFlush(context, intent)
                }.onResponse {
                    sendEndFlush(context, intent)
                }.run()
    }

    private fun sendResponseStartFlush(context: Context, intent: Intent) {
        KLog.d(TAG, "sendResponseStartFlush")
        val flushIntent = Intent(FEEDBACK_RESPONSE_START_FLUSH_LOG_ACTION)
        flushIntent.putExtra(EXTRA_SEND_PROCESS, ProcessInfo.getMyProcessName())
        // The origin is set to the process that sent the start broadcast, so the reply passes the
        // initiator's base-name filter. A missing task id defaults to 0.
        flushIntent.putExtra(EXTRA_ORIGIN_PROCESS,intent.getStringExtra(EXTRA_SEND_PROCESS))
        flushIntent.putExtra(EXTRA_FLUSH_TASK_ID,intent.getIntExtra(EXTRA_FLUSH_TASK_ID,0))
        context.sendBroadcast(flushIntent)
    }

    private fun sendEndFlush(context: Context, intent: Intent) {
        KLog.d(TAG, "sendEndFlush")
        val flushIntent = Intent(FEEDBACK_END_FLUSH_LOG_ACTION)
        flushIntent.putExtra(EXTRA_SEND_PROCESS, ProcessInfo.getMyProcessName())
        flushIntent.putExtra(EXTRA_ORIGIN_PROCESS,intent.getStringExtra(EXTRA_SEND_PROCESS))
        flushIntent.putExtra(EXTRA_FLUSH_TASK_ID,intent.getIntExtra(EXTRA_FLUSH_TASK_ID,0))
        context.sendBroadcast(flushIntent)
    }

    private fun onReceiveEndFlush(context: Context, intent: Intent) {
        KLog.d(TAG, "onReceiveEndFlush")
        // The broadcast is ignored if there is no current task or if its id differs, which leaves
        // broadcasts from other tasks without effect.
        LogFlushManager.getCurrentTask()?.let {task->
            if(task.id==intent.getIntExtra(EXTRA_FLUSH_TASK_ID,0)){
                task.onProcessEndFlush(intent.getStringExtra(EXTRA_SEND_PROCESS))
            }
        }
    }

    private fun onReceiveResponseStartFlush(context: Context, intent: Intent) {
        KLog.d(TAG, "onReceiveResponseStartFlush")
        LogFlushManager.getCurrentTask()?.let {task ->
            if(task.id==intent.getIntExtra(EXTRA_FLUSH_TASK_ID,0)){
                task.onProcessStartFlush(intent.getStringExtra(EXTRA_SEND_PROCESS))
            }

        }
    }



    /**
     * The action names and extra keys are shared by the sending and receiving sides and must match
     * on both.
     */
    companion object {
        /**
         * 开始刷新
         */
        val FEEDBACK_START_FLUSH_LOG_ACTION = "FEEDBACK_START_FLUSH_LOG_ACTION"
        /**
         * 可以开始刷新
         */
        val FEEDBACK_RESPONSE_START_FLUSH_LOG_ACTION = "FEEDBACK_RESPONSE_START_FLUSH_LOG_ACTION"
        /**
         * 刷新结束
         */
        val FEEDBACK_END_FLUSH_LOG_ACTION = "FEEDBACK_END_FLUSH_LOG_ACTION"
        /**
         * 刷新的任务的id，用于表示
         */
        val EXTRA_FLUSH_TASK_ID = "EXTRA_FLUSH_TASK_ID"
        /**
         * 发送广播的进程
         */
        val EXTRA_SEND_PROCESS = "EXTRA_SEND_PROCESS"
        /**
         * 开始发送广播的主进程，用于区分是否是同一个业务发起的
         */
        val EXTRA_ORIGIN_PROCESS = "EXTRA_ORIGIN_PROCESS"
    }
}
