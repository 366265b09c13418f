/*
 * Lets the user confirm a set of images and optional music, then hands them to
 * MaterialServerPostActivity. On confirm it first checks the selection and the network. It skips
 * all work when the files' MD5s are unchanged, the last estimate fit the configured timeout and
 * the previous run was not cancelled. Otherwise it runs image processing and a server
 * estimate-time request together, shows progress, and opens the post screen when both finish.
 * estimateTime, hasCancel, lastMd5List and resId carry state from one confirm to the next, and
 * resId is also refreshed from activity results and bus events.
 */
package com.template.list.edit

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.template.edit.videoeditor.input.InputManager
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.share.event.ResultActivityBackEvent
import com.template.share.event.ResultActivityFinishEvent
import com.template.util.AppCacheFileUtil
import com.template.util.FileUtil
import com.template.util.IActivityLifecycleService
import com.template.util.NetworkUtil
import com.template.util.http.HttpResult
import com.template.util.toast.NorToast
import com.template.util.widget.dialog.ProgressLoadingDialog
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlin.concurrent.thread
import tv.athena.annotation.Subscribe
import tv.athena.config.manager.AppConfig
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.util.file.Md5Utils
import tv.athena.util.toast.ToastUtils

/**
 * 深度融合编辑页
 */
class MaterialEditServerActivity : MaterialEditBaseActivity() {

    /**
     * 上一次请求更换list的md5值
     */
    private var lastMd5List = arrayListOf<String>()

    /**
     * Resource id passed to the post screen. It is set from the post screen's result or from a
     * ResultActivityBackEvent, and reset to 0 after each completed processing run.
     */
    private var resId: Long = 0L

    private var serverViewModel : ServerPostViewModel? = null

    /**
     * Also set on a processing error, so the next confirm reprocesses even if the files are
     * unchanged.
     */
    private var hasCancel = false // 是否已取消处理任务

    /**
     * 服务预计返回时间，默认指定一个请求不到的时间，避免网络响应失败时继续往下走
     */
    private var estimateTime = 60 * 10 * 1000 + 1000L

    /**
     * Fixed directory under the temp cache that processInput wipes and recreates on every run, so
     * its contents always come from the latest export.
     */
    private val exportPath by lazy {
        AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP).absolutePath + "/change_files"
    }

    /**
     * 超时时间，单位秒
     */
    private val serverTimeOut by lazy {
        // Read once, on first access. The value is in seconds and is compared against estimateTime
        // in milliseconds, hence the multiplication by 1000 wherever it is used.
        AppConfig.getInt("service_export_timeout_second", 60)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity; it supplies the estimate-time request combined in
        // onConfirmButtonClick.
        serverViewModel = ViewModelProviders.of(this).get(ServerPostViewModel::class.java)
    }

    /**
     * The checks run in order: every selected file still exists, the minimum count is met, and a
     * network is available; any failure shows a toast and stops.
     */
    override fun onConfirmButtonClick() {
        // 检查文件是否被删除
        mSelectedImages.forEach {
            if (!FileUtil.checkIfFileExists(it.path)) {
                ToastUtils.showToast(R.string.str_file_had_del_tips)
                return
            }
        }
        if (mSelectedImages.size < minChooseNum) {
            ToastUtils.showToast(multiTipsTv!!.text.toString(), 2000)
            return
        }
        if (NetworkUtil.getNetWorkType() == -1) {
            NorToast.text(R.string.network_unavailable)
            return
        }
        // 不需要生成文件，直接导航到服务也页
        if(!hasChangeFile() && estimateTime <= serverTimeOut * 1000 && !hasCancel) {
            // Reached only when the MD5s match the last check, the stored estimate fits the
            // timeout and the last run was not cancelled. hasChangeFile runs first and updates
            // lastMd5List as a side effect. With the initial estimateTime of 601000 ms and a 60 s
            // timeout (60000 ms), the first confirm can never take this path.
            KLog.w(TAG, "go to post activity, estimateTime = $estimateTime")
            toServerPostActivity()
            return
        }
        val startTime = System.currentTimeMillis()

        // The shortcut stays blocked for later confirms unless this run stores a real estimate in
        // the combiner. The value also tells processInput's doOnNext that a run is active.
        estimateTime = Long.MAX_VALUE // 文件改变或者超过了预期时间都设置成无穷大

        // 这是等待的进度弹窗，超过预期时间或者文件改变时展示
        processProgressDialog?.show(this, TAG)
        // combineLatest emits once both sources have emitted, then again on each later progress
        // value, reusing the latest HTTP result. A result of -1 means the server estimate exceeds
        // the timeout and -2 means the request failed; otherwise the progress value passes through
        // unchanged.
        val pv = Observable.combineLatest(processInput(), serverViewModel?.getServerPostEstimateTime(),
                BiFunction { t1: Int, t2: HttpResult<ServerPostEstimateTime> ->
                var result = t1
                if (t2.isSuccess) {
                    // A successful response without an estimate counts as 60000 ms. With the
                    // default 60 s timeout this is accepted, because 60000 is not greater than
                    // 60000.
                    val time = t2.data?.estimateTime ?: 60 * 1000L
                    if(time > serverTimeOut * 1000) {
                        KLog.w(TAG, "timeout, estimateTime = $estimateTime")
                        result = -1
                    } else {
                        estimateTime = t2.data?.estimateTime ?: 60 * 1000L
                        KLog.w(TAG, "time success, estimateTime = $estimateTime")
                    }
                } else {
                    KLog.w(TAG, "network error")
                    result = -2
                }
                result
            }
        ).flatMap(object : io.reactivex.functions.Function<Int, io.reactivex.ObservableSource<Int>> {
            override fun apply(t: Int): ObservableSource<Int> {
                return createObservable(t)
            }

            fun createObservable(result: Int): Observable<Int> {
                return Observable.create<Int> {
                    when (result) {
                        -1 -> it.tryOnError(
                            Throwable(getString(R.string.deep_fusion_server_busy))
                        )
                        -2 -> it.tryOnError(
                            Throwable(getString(R.string.network_unavailable))
                        )
                        else -> {
                            it.onNext(result)
                            it.onComplete()
                        }
                    }
                }
            }
        })

        val disposable = pv.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ progress ->
                processProgressDialog?.setProgress(progress.div(100f))
                KLog.w(TAG, "progress = ${progress.div(100f)}")
            }, {
                processProgressDialog?.hide()
                KLog.e(TAG, "process image error ${it.localizedMessage}")
                // The exported files are incomplete, so the next confirm must reprocess.
                hasCancel = true
                when {
                    NetworkUtil.getNetWorkType() == -1 -> {
                        NorToast.text(R.string.network_unavailable)
                    }
                    // For these errors only the text before the first colon is shown; a message
                    // "A: B FaceServiceImpl" shows "A".
                    it.message?.contains("FaceServiceImpl") == true -> {
                        it.message?.split(":")?.first()?.let { text -> NorToast.text(text) }
                    }
                    else -> {
                        NorToast.text(R.string.ms_network_error_and_retry)
                    }
                }
            }, {
                // A finished run clears the cancel flag and resets resId so the post screen starts
                // without an earlier resource.
                hasCancel = false
                KLog.w(TAG, "process image complete")
                resId = 0
                toServerPostActivity()
            })
        compositeDisposable.add(disposable)
        // Cancelling from the dialog disposes the chain and sets hasCancel, so the next confirm
        // reprocesses even with unchanged files.
        processProgressDialog?.setListener(object : ProgressLoadingDialog.DialogListener {
            override fun onCancel() {
                // 点击取消，停止处理
                disposable.dispose()
                hasCancel = true
            }

            override fun onDismiss() {
            }
        })
    }

    private fun toServerPostActivity() {
        // 隐藏loading 前往服务页
        val lifecycle = Axis.getService(IActivityLifecycleService::class.java)

        // In the background the launch is wrapped in an unstarted thread and handed to
        // setNavigationTask rather than run now; the thread clears that task after launching. In
        // the foreground it launches and hides the dialog at once.
        if (lifecycle != null && lifecycle.appIsBackGround) {// 当前app位于后台
            val r = thread(start = false) {
                MaterialServerPostActivity.launch(
                    this,
                    materialItem,
                    listPos,
                    from,
                    tabType,
                    exportPath,
                    estimateTime,
                    resId,
                    0,
                    -1,
                    ""
                )
                processProgressDialog?.hide()
                setNavigationTask(null)
            }
            setNavigationTask(r)
        } else {
            MaterialServerPostActivity.launch(
                this,
                materialItem,
                listPos,
                from,
                tabType,
                exportPath,
                estimateTime,
                resId,
                0,
                -1,
                ""
            )
            processProgressDialog?.hide()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with RESULT_OK updates resId; null data or a missing extra gives 0.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            resId = data?.getLongExtra(EXT_RES_ID, 0L) ?: 0L
        }
    }

    override fun isShowMusicBtn(): Boolean {
        return true
    }

    /**
     * Image progress is emitted first. concatWith starts the export step only after processing
     * completes: it wipes and recreates exportPath, points InputManager at it, copies the music
     * there if any, and emits 100.
     */
    private fun processInput(): Observable<Int> {
        val exportObservable = Observable.create<Int>{ it ->
            KLog.w(TAG, "delete file : $exportPath")
            FileUtil.deleteDirWithFileSync(exportPath, false)
            FileUtil.createDirectoryIfNeeded(exportPath)
            KLog.w(TAG, "applying images")
            InputManager.setDirPath(exportPath)
            if (!musicPath.isNullOrBlank() && materialMusicBeans?.isNotEmpty() == true) {
                // The destination is exportPath joined directly to the first music bean's path,
                // with no separator added here.
                FileUtil.copyFile(musicPath, exportPath + materialMusicBeans?.firstOrNull()?.path)
            }
            it.onNext(100)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // The first mSelectedImages.size input slots are paired by position with the selected
        // paths. This requires no more selected images than materialInputImage holds.
        val processObservable = InputManager.processImages(materialInputImage.subList(0, mSelectedImages.size), mSelectedImages.map { it.path })
            .doOnNext {
                if (estimateTime == Long.MAX_VALUE) {
                    // Progress is only scaled while a run is active; for example, 50 becomes
                    // 0.475.
                    processProgressDialog?.setProgress(it / 100f * 0.95f) // 留5%的进度
                }
                KLog.w(TAG, "process image next ${it}")
            }
            .concatWith(exportObservable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return processObservable
    }

    /**
     * 根据md5检查文件是否有改变
     * @return true：有改变
     */
    private fun hasChangeFile() : Boolean {
        // Hashes each selected image, plus the music file when set. Whenever a difference is
        // found, lastMd5List is replaced, so two calls in a row with unchanged files make the
        // second return false.
        val currentMd5List = arrayListOf<String>()
        mSelectedImages.forEach {
            currentMd5List.add(Md5Utils.getFileMd5OrEmpty(it.path))
        }
        musicPath?.run {
            currentMd5List.add(Md5Utils.getFileMd5OrEmpty(this))
        }
        if (currentMd5List.size != lastMd5List.size) { // 文件数量发生改变
            lastMd5List.clear()
            lastMd5List.addAll(currentMd5List)
            return true
        }
        // With the same count, the comparison is by position, so reordering the same files counts
        // as a change.
        currentMd5List.forEachIndexed { index, s ->
            if (s != lastMd5List[index]) {
                lastMd5List.clear()
                lastMd5List.addAll(currentMd5List)
                return true
            }
        }
        return false
    }

    @Subscribe
    fun closePage(event: ResultActivityFinishEvent) {
        // Closes this screen when a ResultActivityFinishEvent arrives through the SlyBinder.
        val tag = "MaterialEditServerActivity"
        KLog.w(tag, "deepLinkPreviewVideo $event")
        finish()
    }

    @Subscribe
    fun serverShareBack(event : ResultActivityBackEvent) {
        KLog.w(TAG, "serverShareBack $event")
        // Kept for the next post-screen launch, unless a completed processing run resets it first.
        this.resId = event.resId
    }

    companion object {

        /**
         * Extra key read in onActivityResult for the returned resource id.
         */
        private val EXT_RES_ID = "postResId"

        const val TAG = "MaterialEditServerActivity"

        /**
         * Builds the extras with the base class's createBundle and starts this activity from the
         * given context.
         */
        fun start(
            activity: Context, item: MaterialItem, listPosition: Int, fromFlag: Int, from: Int,
            tabType: String
        ) {
            val bundle = MaterialEditBaseActivity.createBundle(item, listPosition, fromFlag, from, tabType)
            startActivity(activity, bundle)
        }

        private fun startActivity(context: Context, bundle: Bundle) {
            val intent = Intent(context, MaterialEditServerActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
