/*
 * Runs file downloads by priority while capping how many run at once. download() returns a cold
 * Observable; on subscribe, addDownloadTask either starts the Downloader on a pool thread and puts
 * it in the running queue, or parks it in the ready queue and may ask the lowest running task to
 * stop via cancelInside(). When a worker's download() returns, finishDownload takes it out of
 * running, re-queues it if it was stopped that way, then refills from the ready queue and checks
 * again whether to stop a running task. Both queues are changed only inside @Synchronized methods
 * or helpers called from them.
 */
package com.template.util.http.download

import android.text.TextUtils
import com.template.util.http.OkhttpClientMgr
import com.template.util.log.MLog
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.internal.Util
import tv.athena.klog.api.KLog
import java.util.PriorityQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * <p>下载任务管理器</p>
 *
 */
internal class PriorityDownloadDispatcher(maxRunningTask: Int) : IDispatcher {
    private var mMaxRunningTask: Int = maxRunningTask
    private val mHttpClient: OkHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(5)

    // 下载就绪队列
    private val mReadyDownloaders = PriorityQueue<Downloader>(8, Comparator { o1, o2 -> o2.compareTo(o1) })

    // 下载中队列
    private val mRunningDownloaders = PriorityQueue<Downloader>(mMaxRunningTask, Comparator { o1, o2 -> o1.compareTo(o2) })

    init {
        // Copies the running cap onto the OkHttp dispatcher so both limits match.
        mHttpClient.dispatcher().maxRequests = mMaxRunningTask
        MLog.info(TAG, "init Max Downloading Count: %s", mMaxRunningTask)
    }

    /**
     * 设置可执行下载最大任务数
     *
     * @param count 可执行下载最大任务数
     */
    override fun setMaxDownloadCount(count: Int) {
        this.mMaxRunningTask = count
        MLog.info(TAG, "set Max Downloading Count: %s", mMaxRunningTask)
        // Raising the cap starts waiting tasks at once; lowering it stops nothing, because
        // tryDownload only starts tasks while running size is below the cap.
        tryDownload()
        mHttpClient.dispatcher().maxRequests = mMaxRunningTask
    }

    /**
     * 下载方法
     *
     * @param url        下载Url
     * @param savePath   保存文件路径
     * @param priority   优先级
     * @return 返回的observable
     */
    override fun download(url: String, savePath: String, priority: Int): Observable<FileInfo> {

        // Nothing is queued until subscription, and each subscription builds a new Downloader. A
        // throw inside create reaches the subscriber as onError.
        return Observable.create<FileInfo> { emitter ->
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                throw IllegalArgumentException("Url or savePath is Illegal!")
            }
            addDownloadTask(Downloader(url, savePath, emitter, priority))
        }
    }

    /**
     * 修改下载任务的优先级(支持并发请求安全)
     *
     * @param url      下载任务唯一性Url
     * @param priority 任务更新后的优先级
     * @return true,任务更改优先级成功
     */
    @Synchronized
    override fun changeDownloadTaskPriority(url: String, priority: Int): Boolean {


        // Short-circuits: the running queue is searched only when the ready queue gave no change.
        // False also covers a found task whose priority is already equal.
        val isUpdated = updateDownloadTaskPriority(url, priority, mReadyDownloaders)
                || updateDownloadTaskPriority(url, priority, mRunningDownloaders)
        if (!isUpdated) {
            MLog.info(TAG, "Changed Priority Failed! Not Found Url: $url")
            return false
        }
        // 尝试取消较小优先级的正在进行的任务
        tryCancelLowerPriorityRunningTask()
        return true

    }

    /**
     * 更新队列中与Url匹配任务的优先级
     */
    private fun updateDownloadTaskPriority(url: String, priority: Int, queue: PriorityQueue<Downloader>): Boolean {
        var downloader: Downloader? = null
        // Keeps the last matching non-cancelled entry. PriorityQueue iteration order is
        // unspecified, so with duplicates the pick is arbitrary.
        queue.forEach {
            if (url == it.url && !it.isCanceled()) {
                downloader = it
            }
        }
        return if (downloader != null && downloader!!.priority != priority) {
            // Remove, change, then re-add, because a PriorityQueue does not reorder an element
            // whose key changes in place.
            queue.remove(downloader!!)
            MLog.info(TAG, "Update " + downloader!!.saveFile + " priority " + downloader!!.priority + " -> " + priority)
            downloader!!.priority = priority
            queue.add(downloader!!)
            true
        } else {
            false
        }

    }

    /**
     * 尝试取消低优先级 且在运行中的下载任务
     */
    private fun tryCancelLowerPriorityRunningTask() {
        val downloader = mReadyDownloaders.peek()
        val runningTaskDownloader = mRunningDownloaders.peek()
        MLog.info(TAG, "CancelLowerPriorityRunningTask: " + (downloader?.priority) + " -> " + (runningTaskDownloader?.priority))
        // Example: ready head priority 5, running head priority 2; since 2 < 5 the running task is
        // stopped. At most one task is stopped per call.
        if (downloader != null && runningTaskDownloader != null
                && runningTaskDownloader.priority < downloader.priority && !runningTaskDownloader.isCanceled()) {
            runningTaskDownloader.cancelInside()
            MLog.info(TAG, "Cancel Inside: $runningTaskDownloader")
        }
    }

    /**
     * 添加下载任务到队列
     *
     * @param downloader
     */
    @Synchronized
    private fun addDownloadTask(downloader: Downloader): Unit {
        // A duplicate URL is dropped without being queued, and nothing is emitted for this
        // subscription here.
        if (checkExistSameTask(downloader.url)) {
            // 相同Url不添加到下载任务队列
            KLog.w(TAG, "Warning! Task ${downloader.url} is Downloading, This request will be ignore! ")
            return
        }
        if (checkExistSaveSameFileTask(downloader)) {
            // A different URL writing to the same file fails the subscription with onError.
            throw IllegalArgumentException(" Difference Url but SaveFile is same, Path: ${downloader.saveFile.absolutePath}")
        }
        if (mRunningDownloaders.size < mMaxRunningTask) {
            // Starting before adding is fine: the worker's finishDownload needs this lock, so it
            // cannot run before the add.
            performDownload(downloader)
            mRunningDownloaders.add(downloader)
        } else {
            // 添加到就绪队列
            MLog.info(TAG, "Add waiting list! Task: ${downloader.saveFile.name}")
            mReadyDownloaders.add(downloader)
            tryCancelLowerPriorityRunningTask()
        }
    }

    /**
     * 判断是否已经添加该任务
     *
     * @param taskUrl 任务Url
     * @return true,添加过
     */
    @Synchronized
    private fun checkExistSameTask(taskUrl: String): Boolean {
        mReadyDownloaders.forEach {
            if (taskUrl == it.url && !it.isCanceled()) {
                return true
            }
        }
        mRunningDownloaders.forEach {
            if (taskUrl == it.url && !it.isCanceled()) {
                return true
            }
        }
        return false
    }

    /**
     * 判断是否存在相同保存文件
     *
     * @param taskDownloader 任务Downloader
     * @return true,存在相同保存文件
     */
    private fun checkExistSaveSameFileTask(taskDownloader: Downloader): Boolean {
        mReadyDownloaders.forEach {
            if (taskDownloader.saveFile == it.saveFile && !it.isCanceled()) {
                return true
            }
        }

        mRunningDownloaders.forEach {
            if (taskDownloader.saveFile == it.saveFile && !it.isCanceled()) {
                return true
            }
        }
        return false
    }

    /**
     * 从就绪队列中取出下载任务并执行
     */
    @Synchronized
    private fun tryDownload(): Unit {
        while (mRunningDownloaders.size < mMaxRunningTask && mReadyDownloaders.isNotEmpty()) {
            val task = mReadyDownloaders.poll()
            // Cancelled tasks leave the ready queue here and are not run.
            if (!task.isCanceled()) {
                performDownload(task)
                mRunningDownloaders.add(task)
            } else {
                MLog.info(TAG, "Had been Canceled! url:${task.saveFile.absolutePath}")
            }

        }
    }


    private var executorService: ExecutorService? = null

    @Synchronized
    private fun executorService(): ExecutorService {
        if (executorService == null) {
            // No core threads, no thread limit and a hand-off queue, so every submit gets a thread
            // at once. Idle threads end after 60 seconds, and mMaxRunningTask sets the real
            // concurrency.
            executorService = ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    SynchronousQueue(), Util.threadFactory("Download Dispatcher", false))
        }
        return executorService!!
    }

    private fun performDownload(downloader: Downloader) {
        MLog.info(TAG, "Perform Download! Task: $downloader")
        // Clears the flag so a re-queued task starts without its old cancel mark.
        downloader.cancelInside = false
        executorService().submit(Runnable {
            // download() runs synchronously on the pool thread, and finishDownload follows when it
            // returns.
            downloader.download()
            finishDownload(downloader)
        })
    }

    @Synchronized
    private fun finishDownload(downloader: Downloader) {
        val isRemove = mRunningDownloaders.remove(downloader)
        //是否被内部主动取消,如果是则重新放入就绪队列
        if (downloader.cancelInside) {

            // A task stopped internally goes back to the ready queue with its priority kept, so it
            // can resume later.
            downloader.cancelInside = false
            mReadyDownloaders.add(downloader)
            MLog.info(TAG, "Canceled Downloader: $downloader, reAdd ready Queue")
        } else {
            MLog.info(TAG, "Finish Download: ${downloader.saveFile.name} Remove $isRemove")
        }
        // Refill first, then compare the new queue heads to see whether another running task
        // should stop.
        tryDownload()
        tryCancelLowerPriorityRunningTask()
    }


    companion object {
        const val TAG = "PriorityDownloadDispatcher"
    }
}
