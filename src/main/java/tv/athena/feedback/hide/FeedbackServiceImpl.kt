/*
 * Uploads one feedback on a background coroutine task. upload first flushes the logs of every
 * process through LogFlushManager, then picks a log file, builds a multipart form and posts it
 * with the one shared OkHttp client. The outcome only reaches the log. zipLogs packs the log
 * folder when no usable log file was given.
 */
package tv.athena.feedback.hide

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.IFeedbackService
import tv.athena.feedback.hide.logupload.FeedbackNyyValue
import tv.athena.klog.api.KLog
import tv.athena.klog.hide.config.LogConfig
import tv.athena.util.AppContexts
import tv.athena.util.taskexecutor.CoroutinesTask

/**
 * Sends a feedback in the background: flushes the logs of all processes, zips the log folder (or
 * takes the given log file) and posts the feedback text, the log and the pictures to the
 * feedback server.
 */
class FeedbackServiceImpl : IFeedbackService {

    companion object {
        private const val TAG = "FeedbackServiceImpl"
        /** The feedback server; a setting, so a test can point it at this machine. */
        @JvmStatic
        var uploadUrl = "http://feedback.example/feedback/upload"
        /**
         * The 60-second write timeout covers the body, which can hold the log zip and the
         * pictures; no read timeout is set, so OkHttp's default applies.
         */
        private val client = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).build()
    }

    override fun sendNewLogUploadFeedback(feedbackData: FeedbackData) {
        CoroutinesTask { upload(feedbackData) }
                .responseOn(CoroutinesTask.BG)
                .errorOn(CoroutinesTask.BG)
                .onResponse { KLog.i(TAG, "feedback sent") }
                .onError { KLog.e(TAG, "feedback failed", it) }
                .run()
    }

    private fun upload(feedbackData: FeedbackData) {
        val context = AppContexts.getContext() ?: throw IllegalStateException("no app context")
        // Blocks this background thread for up to 3000 ms, so the logs of the other processes can
        // reach disk before they are read.
        LogFlushManager.flushAll(context, 3000)
        // A given log path is used only when it names an existing file. Otherwise the log folder
        // is zipped into the cache dir, overwriting the last zip, and when both fail no file part
        // is sent.
        val log = feedbackData.logFilePath?.let { File(it) }?.takeIf { it.isFile }
                ?: zipLogs(LogConfig.getLogPath(), File(context.cacheDir, "feedback_logs.zip"))
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("nyy", FeedbackNyyValue.createFeedbackNyyValue(feedbackData).toString())
        if (log != null) {
            body.addFormDataPart("file", log.name, RequestBody.create(MediaType.parse("application/zip"), log))
        }
        // Image paths that are not existing files are skipped without notice.
        feedbackData.imagePaths.map { File(it) }.filter { it.isFile }.forEach {
            body.addFormDataPart("image", it.name, RequestBody.create(MediaType.parse("image/*"), it))
        }
        client.newCall(Request.Builder().url(uploadUrl).post(body.build()).build()).execute().use {
            // A non-2xx status throws, so the task reports a failure instead of "feedback sent".
            if (!it.isSuccessful) {
                throw IOException("feedback server answered ${it.code()}")
            }
        }
    }

    /** Zips the files of the log folder; null when there are none. */
    private fun zipLogs(logPath: String?, zip: File): File? {
        // Only the plain files at the top of the folder are taken, and subfolders are not walked;
        // a null path, or a folder that cannot be listed, gives null.
        val files = logPath?.let { File(it).listFiles() }?.filter { it.isFile } ?: return null
        if (files.isEmpty()) {
            return null
        }
        ZipOutputStream(FileOutputStream(zip)).use { out ->
            files.forEach { file ->
                out.putNextEntry(ZipEntry(file.name))
                FileInputStream(file).use { it.copyTo(out) }
                out.closeEntry()
            }
        }
        return zip
    }
}
