/*
 * Tracks a batch of downloads by URL and turns per-file completion, failure and progress events
 * into callbacks, followed by one group result. Each URL leaves the pending map at most once under
 * the write lock, and failures are also recorded. Once the map is empty, the group outcome is
 * reported a single time.
 */
package tv.athena.filetransfer.impl.group

import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.IMultipleFileTransferCallback
import java.util.ArrayList
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock

class DownloadTaskGroup(
    downloadInfoList: List<DownloadInfo>,
    private val callback: IMultipleFileTransferCallback
) {

    private val lock = ReentrantReadWriteLock()

    /**
     * Holds the pending downloads; a URL repeated in the input list is kept once, with its last
     * DownloadInfo.
     */
    private val downloadInfos = mutableMapOf<String, DownloadInfo>()

    private val failQueue = arrayListOf<String>()

    private var groupReported = false

    init {
        downloadInfoList.forEach {
            downloadInfos[it.url] = it
        }
    }

    fun complete(url: String, resultFile: String) {
        val downloadInfo = popDownloadInfo(url)
        if (downloadInfo != null) {
            callback.onComplete(url, resultFile)
        }
        tryCompleteGroup()
    }

    fun fail(url: String, errorCode: Int, errorInfo: String) {
        val downloadInfo = lock.writeLock().withLock {
            // Only a still-pending URL is removed and queued as failed, so a repeated or unknown
            // fail call sends no onFailure.
            downloadInfos.remove(url)?.also { failQueue.add(url) }
        }
        if (downloadInfo != null) {
            callback.onFailure(url, errorCode, errorInfo)
        }
        tryCompleteGroup()
    }

    fun progress(url: String, progress: Int) {
        lock.read {
            // Progress for a URL that has already finished or is unknown is dropped.
            downloadInfos[url]
        }?.let {
            callback.onProgress(url, progress)
        }
    }

    private fun popDownloadInfo(url: String): DownloadInfo? {
        lock.writeLock().withLock {
            return downloadInfos.remove(url)
        }
    }

    // Reports the group result once no download is pending any more
    private fun tryCompleteGroup() {
        // The empty check and the flag flip share one write lock, so concurrent finishers report
        // the group only once. For example, with a and b, fail(b) then complete(a) yields
        // onGroupComplete(false, [b]). The callbacks run after the lock is released.
        val failed = lock.writeLock().withLock {
            if (downloadInfos.isEmpty() && !groupReported) {
                groupReported = true
                ArrayList(failQueue)
            } else {
                null
            }
        } ?: return
        if (failed.isEmpty()) {
            callback.onGroupComplete(true, ArrayList())
        } else {
            callback.onGroupComplete(false, failed)
        }
    }
}
