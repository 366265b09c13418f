/*
 * Runs a template editor screen in which the user's photo is placed into a downloaded template
 * material, previewed with the material's effect filter, music and audio, and then exported and
 * shared. When a material is selected in the list fragment, a background thread unzips it into its
 * own folder under a per-session edit root and writes the photo into its image slot. The main
 * thread then rebuilds the preview filter, the background music and the extra audio tracks.
 * Cropping and music choice come back through onActivityResult and rewrite files inside the
 * current material folder before the preview restarts. Export passes through purchase, intro,
 * watermark and reward dialogs before the view model renders the video, and the resulting path
 * opens the share screen.
 */
package com.elbelix.template

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import com.template.edit.videoeditor.BaseVideoPreviewFragment
import com.template.edit.videoeditor.MaterialIntroDialog
import com.template.edit.videoeditor.bean.VideoEditOptions
import com.template.edit.videoeditor.bean.VideoExportBean
import com.template.edit.videoeditor.bean.VideoTransitionBean
import com.template.edit.videoeditor.cropper.VEImageCropperActivity
import com.template.edit.videoeditor.cropper.VEMaskImageCropperActivity
import com.template.edit.videoeditor.input.ImageAutoScaleUtil
import com.template.edit.videoeditor.listener.PlaybackListener
import com.template.edit.videoeditor.orangefilter.EventMessage
import com.template.edit.videoeditor.orangefilter.OFEventCallBackManager
import com.template.edit.videoeditor.orangefilter.VenusSegmenter
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.edit.videoeditor.util.FaceDetectUtils
import com.template.edit.videoeditor.util.OrangeFilterUtil
import com.template.edit.videoeditor.util.SubParamsBuilder
import com.template.edit.videoeditor.widget.ImpoveQualityDialog
import com.template.edit.videoeditor.widget.MakeButton
import com.template.list.music.repo.MusicStoreInfoData
import com.template.share.service.IShareResultService
import com.template.util.ActivityContextUtil
import com.template.util.AppCacheFileUtil
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.NetworkUtils
import com.template.util.StringUtil
import com.template.util.bitmap.BitmapUtils
import com.template.util.share.ShareIntent
import com.template.util.taskexecutor.YYTaskExecutor
import com.template.util.toast.NorToast
import com.template.util.toast.ToastUtil
import com.template.util.widget.ConfirmDialog
import com.template.edit.videoeditor.dialog.VeLoadingDialog
import com.template.util.widget.progress.BiugoFakeProgressDialog
import com.elbelix.template.api.MaterialListRepository
import com.zalsaza.filter.VideoFilter
import com.zalsaza.gpuimagefilter.utils.FilterJSonKey
import com.yy.biu.biz.main.home.repository.databean.PreProcessItem
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import mt.service.billing.BillingIntent
import mt.service.billing.BillingIntentBuilder
import mt.service.billing.IBillingProxyService
import mt.service.ad.IADService
import mt.service.musicstore.IMusicStoreService
import mt.service.template.IMaterialService
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * Implements the list fragment's click callback. The fragment's current selection, read through
 * currentMaterial, is the shared selection that every path below checks against.
 */
class ThemeMaterialActivity : FragmentActivity(), ThemeMaterialListFragment.OnFilterItemClickListener {


    /**进入编辑页面，原始的用户图片*/
    private lateinit var originalPhoto: String
    /**进入编辑页面，可能再次编辑过的用户图片*/
    private lateinit var usePhotoPath: String
    private lateinit var previewFragment: BaseVideoPreviewFragment
    private lateinit var filterFragment: ThemeMaterialListFragment
    private lateinit var musicImageView: ImageView
    private lateinit var clipImageView: ImageView

    private var materialType: String? = ""

    /**背景音乐*/
    private var chooseMusic: MusicStoreInfoData? = null
    /**
     * Set in onPause when the activity is finishing, because runDestroyWork has already run by
     * then. onDestroy checks it and skips the cleanup, so the cleanup does not run twice.
     */
    private var hasDestroy: Boolean = false
    private var immersionBar: ImmersionBar? = null
    private var selectIndex: Int = 0
    /**
     * 素材本地编辑目录的根路径
     */
    private val localMaterialEditDirectoryPath: String
    private lateinit var preView: ViewGroup

    //当前添加的音频ID,用于移除
    private val audioIDs = ArrayList<Int>()
    /**
     * Handle that the filter session returned for the primary effect filter, or -1 before any
     * filter was added. switchMaterial takes a cover screenshot only when this is not -1, and
     * removeOFFilter acts only when it is at least 0.
     */
    private var currentFilterId: Int = -1
    /**
     * Parser of the uiinfo.conf that startPreviewEffect used most recently.
     */
    private var currentUIInfo: UIInfoParser? = null
    //特效事件回调的扩展信息
    private val effectExtMap: HashMap<String, String> = hashMapOf()
    /**
     * Absolute path of the material's background music file when that file exists, otherwise
     * empty. It is reset in startPreviewEffect and passed to the export bean through setPath.
     */
    private var musicFilePath: String = ""
    /**
     * Only SWITCHING has an effect here: while it holds, the make button's export callback returns
     * at once. beginSwitch sets it, and endSwitch or switchFailed replace it.
     */
    private var state: ThemeActivityState = ThemeActivityState.INIT

    /**
     * Assigned in initViewModel. performExport, export and the progress dialog's cancel button all
     * read it, so they rely on onCreate having reached that call.
     */
    private lateinit var exportViewModel: ExportVideoViewModel

    //loading弹框,生成进度用
    private var saveProgressDialog: BiugoFakeProgressDialog? = null
    //loading图标
    private var loadingIcon: View? = null
    private var loadingProgress: VeLoadingDialog? = null
    private var previewWidth: Int = 0
    private var previewHeight: Int = 0
    //裁剪图片的输出path
    private var clipImageTempFilePath: String? = null
    /**
     * The loading view and its rotation animation are looked up and built by showLoading the first
     * time it runs. The view's tag holds the material whose switch currently owns the spinner.
     */
    private var loading: View? = null
    private var anim: Animation? = null

    /**
     * One transcoder per activity, created on the first music clip. preClipMusic sets a new
     * listener on it for each clip, so only the latest clip's emitter receives its events.
     */
    private val audioTranscode by lazy { com.zalsaza.api.transcode.VideoTranscoder() }
    /**
     * Holds the cover-screenshot subscriptions made by switchMaterial. It is disposed in
     * runDestroyWork, so a pending screenshot or timeout no longer starts a switch after teardown.
     */
    private val switchMaterialCompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Transition-video configuration that startPreviewEffect and ifAddOFFilter read for the
     * TRANSITION_VIDEO type. It is cleared each time a material folder is unzipped for the first
     * time.
     */
    private val uiinfoConfig: VideoTransitionBean = VideoTransitionBean()

    /**
     * Receives filter events for the effects registered in ifAddOFFilterCallback and keeps only
     * TYPE_5 infos, keyed by the effect id as a string. A later event for the same id overwrites
     * the earlier info, and the whole map is cleared each time a filter is added.
     */
    private val effectListener = object : OFEventCallBackManager.EventListener {
        override fun onEffectEvent(effectId: Int, eventId: Int, info: String) {
            if (eventId == EventMessage.TYPE_5) {
                effectExtMap.put("" + effectId.toString(), info)
            }
        }
    }

    companion object {
        private const val TAG = "ThemeMaterialActivity"
        private const val IMAGE_CROP_REQCODE = 12

        /**
         * Material list shared through the companion rather than the intent. launch sets it,
         * onCreate fetches and stores it when it is null, and it outlives the activity instance.
         */
        var preloadItem: List<MaterialItem>? = null

        /**
         * Preprocessed images for one material. processInputImage uses them and sets this to null
         * the first time that material's image is processed.
         */
        var preProcessItem: PreProcessItem? = null

        /**
         * Starts the editor for a result with request code 1; the back dialog finishes it with
         * result code 2. Both lists are stored in the companion before the intent is sent, so they
         * are in place when onCreate reads them.
         */
        fun launch(context: Activity, userPhotoUrl: String, type: String, preloadItem: List<MaterialItem>?, processItem: PreProcessItem?) {
            ThemeMaterialActivity.preloadItem = preloadItem
            ThemeMaterialActivity.preProcessItem = processItem
            val intent = Intent(context, ThemeMaterialActivity::class.java)
            intent.putExtra("PARAM_PHOTO", userPhotoUrl)
            intent.putExtra("PARAM_TYPE", type)
            context.startActivityForResult(intent, 1)
        }
    }

    /**
     * Runs at construction, before onCreate, and fixes the edit root for this instance. Each
     * material folder sits directly below this root.
     */
    init {
        val cacheFile = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALALBUMEDIT)
        localMaterialEditDirectoryPath = cacheFile.absolutePath
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes this activity to the Sly bus; runDestroyWork unsubscribes it.
        tv.athena.core.sly.Sly.subscribe(this)
        originalPhoto = intent.getStringExtra("PARAM_PHOTO")
        usePhotoPath = originalPhoto
        materialType = intent.getStringExtra("PARAM_TYPE")
        // Empties the edit root before any material is unzipped. Because of this,
        // setupMaterialIfNeeded never finds a folder left from an earlier session, and it always
        // unzips the material and writes the photo afresh.
        clearMaterialEditDirectory()
        setContentView(R.layout.activity_theme_material)
        // Both fragments come from the inflated layout by tag, so setContentView must run before
        // this. If a tag is missing, the non-null cast throws.
        previewFragment = supportFragmentManager.findFragmentByTag("preview_fragment") as BaseVideoPreviewFragment
        filterFragment = supportFragmentManager.findFragmentByTag("filterlist_fragment") as ThemeMaterialListFragment
        previewFragment.videoFilter = VideoFilter(this)
        // When the environment check fails, the activity finishes before any view is wired.
        // onPause then runs runDestroyWork, because isFinishing is true.
        if (com.zalsaza.api.common.AppFlavor.isEnvironmentInvalid()) {
            finish()
            return
        }

        preView = findViewById<View>(R.id.preview_view) as ViewGroup
        preView.setWillNotDraw(false)
        // The preview's width and height are only known after layout, so they are read in a posted
        // runnable.
        preView.post {
            previewHeight = preView.height
            previewWidth = preView.width
        }

        findViewById<View>(R.id.back_btn).setOnClickListener {
            back()
        }

        val nextBtn = findViewById<MakeButton?>(R.id.next_btn)
        // justMake opens the subscription page with parameters built from the selected material.
        // gotoSub starts the export unless a material switch is in progress.
        nextBtn?.listener = object : MakeButton.MakeClickListener {
            override fun justMake() {
                val item: MaterialItem? = filterFragment.getCurrentMaterial()
                if (item != null) {
                    var id: String? = null
                    currentMaterial?.apply {
                        id = this.biId
                    }

                    val intent: BillingIntent = BillingIntentBuilder()
                        .setFrom("4")
                        .fromMap(SubParamsBuilder.getSubParams(item))
                        .build()

                    tv.athena.core.axis.Axis.getService(IBillingProxyService::class.java)
                        ?.gotoSubActivity(this@ThemeMaterialActivity, intent)
                }
            }

            override fun gotoSub() {
                if (state == ThemeActivityState.SWITCHING) {
                    return
                }
                performExport()
            }
        }


        // On every purchase change, the make button's status is refreshed from the current
        // material's subscription model. The list is reloaded only when the new value is true.
        tv.athena.core.axis.Axis.getService(IBillingProxyService::class.java)?.getIsPurchasedLiveData()?.observe(this,
            Observer<Boolean> {
                findViewById<MakeButton>(R.id.next_btn).status = currentMaterial?.getSubscriptionModel()?.buttonStatus
                if (it == true) {
                    filterFragment.updatedFilterList()
                }
            })
        clipImageView = findViewById<View>(R.id.clip_icon) as ImageView
        clipImageView.setOnClickListener {
            val currentMaterial = currentMaterial
            if (currentMaterial != null) {
                clipImage()
            }
        }
        musicImageView = findViewById<View>(R.id.music_icon) as ImageView
        // The music store opens for a result with request code 10, which onActivityResult handles.
        // The duration is passed in whole seconds; for example, an effect duration of 15500 ms
        // gives 15.
        musicImageView.setOnClickListener {
            val materialItem = currentMaterial
            if (materialItem != null) {
                if (!materialItem.isDownloaded()) {
                    ToastUtil.showToast(R.string.music_album_material_downloading)
                    return@setOnClickListener
                }
                val duration = getMaterialDurationInternal(materialItem)

                tv.athena.core.axis.Axis.getService(IMusicStoreService::class.java)?.toMusicStoreActivityDefault(
                    this@ThemeMaterialActivity,
                    10,
                    duration.toInt() / 1000,
                    "music_from_template",
                    -1)
            }
        }
        filterFragment.setOnFilterItemClickListener(this)

        setImmersiveSticky()
        setupPreview()
        // A list handed over through launch is used directly. Otherwise page 1, with up to 999
        // items of materialType, is fetched on the io scheduler and delivered on the main thread.
        // It is stored in the companion and shown only when the response code is 0.
        val preloadItem = ThemeMaterialActivity.preloadItem
        if (preloadItem == null) {

            // Without a network connection the fetch is skipped and onCreate returns here, so none
            // of the steps after this block run.
            if (!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().appContext)) {
                NorToast.text(R.string.str_network_not_capable)
                return
            }

            // The spinner is shown without a tag, and both the success and the error callbacks
            // hide it with the untagged dismiss.
            showLoading(null)
            MaterialListRepository.getMaterialList(1, 999, materialType!!, "").subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                dismissLoadingDialog(null)
                if (it.code == 0) {
                    ThemeMaterialActivity.preloadItem = it.data?.list
                    ThemeMaterialActivity.preloadItem?.let { list -> setupFilterList(list, usePhotoPath) }
                }
            }, {
                NorToast.text(R.string.network_error)
                dismissLoadingDialog(null)
            }, {

            }, {

            })
        } else {
            setupFilterList(preloadItem, usePhotoPath)
        }

        initViewModel()

        val hiidoProperty = Property()
        HiidoSDK.instance().reportTimesEvent(0, "21000", "0003", hiidoProperty)

    }

    /**
     * Called with the exported video path from the view model. It copies the selected material's
     * name, ids, title and strategies into the share intent, leaving empty strings or nulls when
     * no material is selected. needPay is "1" only when the material needs payment.
     */
    private fun startShare(url: String) {
        val filterFragment = filterFragment
        val item = filterFragment.getCurrentMaterial()
        var biName: String = ""
        var biID: String = ""
        var shareTitle = ""
        var needPay: String = "0"
        var blStrategy: String? = null
        var dispatchID: String? = null
        var strategy: String? = null

        item?.apply {
            biName = this.biName
            biID = this.biId
            shareTitle = this.shareTitle
            needPay = if (this.needPay()) "1" else "0"
            blStrategy = this.blStrategy
            dispatchID = this.dispatchId
            strategy = this.strategy
        }

        val billingService = tv.athena.core.axis.Axis.getService(IBillingProxyService::class.java)
        val userIsVip = if (billingService != null && !billingService.isPurchased()) "1" else "0"
        val biuIntent =
            ShareIntent.ShareIntentBuilder().setShareType(1)
                .setFrom("99") //从那个页面来的
                .setUrl(url) //分享的url
                .setBiID(biID) //素材ID
                .setBiName(biName) //分享素材的名称
                .setBlStrategy(blStrategy)
                .setDispatchID(dispatchID)
                .setStrategy(strategy)
                .setNeedPay(needPay)
                .setUserIsVip(userIsVip)
                .setTitle(shareTitle) //分享页title的内容
                .build()

        // The share service must be registered here; if it is not, the non-null assertion throws.
        val routeService = tv.athena.core.axis.Axis.getService(IShareResultService::class.java)!!
        routeService.startShareActivity(this@ThemeMaterialActivity, biuIntent)
    }

    /**
     * Always read fresh from the list fragment, so its value changes whenever the user selects
     * another item. Work that finishes later compares against it to drop stale results.
     */
    private val currentMaterial: MaterialItem? get() = filterFragment.getCurrentMaterial()

    /**
     * Checks run in this order: purchase, the intro dialog, the quality dialog, the reward dialog,
     * and finally the material's own watermark flag. The first case that matches shows its dialog
     * and returns, and the export then starts from that dialog's callback. For example, an
     * unpurchased user whose material has showIntroInMake set sees only the intro dialog, and
     * tryNow exports without a watermark.
     */
    private fun performExport() {
        val material = currentMaterial
        if (material == null) {
            tv.athena.klog.api.KLog.w(TAG, "material is null")
            return
        }
        if (!material.isDownloaded()) {
            NorToast.shortText(R.string.music_album_material_downloading)
            return
        }
        // The material is recorded, and playback and repeated rendering stop, before any dialog
        // appears. This keeps the preview paused during the dialogs and the export.
        tv.athena.core.axis.Axis.getService(IMaterialService::class.java)?.setLastMaterial(material)
        previewFragment.pause()
        previewFragment.stopRepeatRender()
        currentMaterial?.let { item ->
            val billingService = tv.athena.core.axis.Axis.getService(IBillingProxyService::class.java)
            if (billingService?.isPurchased() ?: false) {
                export(false)
                return
            }
            if (item.getSubscriptionModel()?.showIntroInMake ?: false) {
                val dialog = MaterialIntroDialog.newInstance(item, 0, 99, materialType ?: "", true)
                dialog.show(supportFragmentManager, "pro make dialog")
                dialog.listener = object : MaterialIntroDialog.OnDialogListener {
                    override fun tryNow() {
                        export(false)
                    }
                }
                return
            }
            if (ImpoveQualityDialog.canShow()) {
                val dialog = ImpoveQualityDialog.createDialog(item.getBiIdOrMateriaId(), 0.0f,
                    item.blStrategy, item.dispatchId, item.strategy)
                dialog.listener = object : ImpoveQualityDialog.QualityListener {
                    // Keeping the watermark still follows the material's needWatermark flag, so a
                    // material without that flag exports without a watermark either way.
                    override fun onKeepWatermark() {
                        export(currentMaterial?.needWatermark() ?: false)
                    }

                    override fun onRemoveWatermark() {
                        export(false)
                    }
                }
                dialog.show(supportFragmentManager, "remove watermark dialog")
                return
            }
            val adService = tv.athena.core.axis.Axis.getService(IADService::class.java)
            if (adService != null && exportViewModel.shouldShowRewardDialog(item)) {
                // Confirming records the reward choice and exports without a watermark. Cancelling
                // exports with a watermark and records the refusal.
                ConfirmDialog.Builder()
                    .title(getString(R.string.video_ex_ad_hint_title))
                    .content(getString(R.string.video_ex_ad_hint_content))
                    .confirmText(getString(R.string.ms_yes))
                    .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                        override fun onConfirm() {
                            exportViewModel.updateReward(true)
                            export(false)
                        }
                    })
                    .cancelText(getString(R.string.ms_no))
                    .cancelListener(object : ConfirmDialog.Builder.CancelListener() {
                        override fun onCancel() {
                            export(true)
                            exportViewModel.updateReward(false)
                        }
                    })
                    .build()
                    .show(this@ThemeMaterialActivity)
                return
            }
            export(currentMaterial?.needWatermark() ?: false)
        }
    }

    /**
     * Builds the export bean from the preview's filter session, the material folder, the preview
     * audio file and the background music path, with watermark set to 1 or 0. A
     * NullPointerException while building is logged and turns the result into null, so no export
     * starts and no progress dialog appears. When no material is selected, nothing happens either.
     */
    private fun export(hasWaterMark: Boolean) {
        try {
            currentMaterial?.let { material ->
                val video =
                    VideoExportBean.Builder().setFilter(previewFragment.playerFilterSession).setMaterial(material).setPreview(0).setExportType(1).setMaterialPath(
                        materialFolderPath(material)).setAudio(previewFragment.audioFilePath.orEmpty()).setPath(musicFilePath).setWatermark(
                        if (hasWaterMark) 1 else 0
                    ).build()
                video
            }
        } catch (e: NullPointerException) {
            tv.athena.klog.api.KLog.e(TAG, "performExport ", e)
            null
        }?.let { videoExportBean ->
            exportViewModel.startExport(previewFragment.playerFilterSession, videoExportBean)
            showProgress()
        }
    }

    /**
     * Shows the spinner and, when given a token, stores that token in the loading view's tag. The
     * view and the animation are created once and reused on later calls.
     */
    private fun showLoading(itemChecker: Any? = null) {
        if (anim == null) {
            anim = AnimationUtils.loadAnimation(this, R.anim.view_rotation_self)
            anim?.interpolator = LinearInterpolator()
        }

        if (loading == null) {
            loading = findViewById(R.id.loading)
        }
        if (loadingIcon == null) {
            loadingIcon = findViewById(R.id.ve_loading_img)
        }

        if (itemChecker != null) {
            loading?.tag = itemChecker
        }
        loadingIcon?.startAnimation(anim)
        loading?.visibility = View.VISIBLE
    }

    /**
     * With a token, the spinner is hidden only if the tag still equals that token, so a slower
     * switch that finishes late cannot hide a newer switch's spinner. With null, it always hides.
     * For example, switching to A and then B tags the view with B, and A's endSwitch returns
     * without hiding anything.
     */
    private fun dismissLoadingDialog(itemChecker: Any? = null) {
        if (itemChecker != null) {
            val loadingView = loading
            if (loadingView != null && loadingView.tag != itemChecker) {
                return
            }
        }
        loading?.tag = null
        loading?.visibility = View.INVISIBLE
        loadingIcon?.clearAnimation()
    }

    /**
     * 初始化viewModel和监听
     */
    private fun initViewModel() {
        // The view model is scoped to this activity, and its observers follow this activity's
        // lifecycle. Progress values go to the dialog, any result closes the dialog, and a
        // non-null video path opens the share screen.
        exportViewModel = ViewModelProviders.of(this@ThemeMaterialActivity).get(
            ExportVideoViewModel::class.java)
        exportViewModel.getProgressLiveData().observe(this@ThemeMaterialActivity, Observer {
            tv.athena.klog.api.KLog.i(TAG, "onChanged progress:" + it)
            it?.let { updateProgress(it) }
        })
        exportViewModel.getExportResult().observe(this@ThemeMaterialActivity, Observer {
            tv.athena.klog.api.KLog.i(TAG, "onChanged result:" + it)
            dismissProgress()
        })
        exportViewModel.getVideoPathLiveData().observe(this, Observer {
            tv.athena.klog.api.KLog.i(TAG, "onChanged result:" + it)
            it?.let {
                startShare(it)
            }
        })
    }

    /**
     * Reuses a single dialog and resets it to 0 before each export. Its cancel button closes it
     * and cancels the export in the view model. The material's id and name are sent along as
     * remark1 and remark2 when a material is selected.
     */
    private fun showProgress() {
        if (saveProgressDialog == null) {
            saveProgressDialog = BiugoFakeProgressDialog(this)
        }
        saveProgressDialog?.let {
            it.setMessage(R.string.str_app_generate_ing)
            it.setProgress(0)
            it.setOnCancelClickListener(View.OnClickListener {
                dismissProgress()
                exportViewModel.cancel()
            })
            val args = HashMap<String, String>()
            currentMaterial?.let { material ->
                args["remark1"] = material.biId
                args["remark2"] = material.biName
            }

            it.show(args)
        }
    }

    /**
     * Progress values are applied only while the dialog is showing and are dropped otherwise.
     */
    private fun updateProgress(progress: Int) {
        val loadingProgress = saveProgressDialog
        if (loadingProgress != null && loadingProgress.isShowing()) {
            loadingProgress.setProgress(progress)
        }
    }

    private fun dismissProgress() {
        val loadingProgress = saveProgressDialog
        if (loadingProgress != null && loadingProgress.isShowing()) {
            loadingProgress.dismiss()
        }
    }

    /**
     * Focus comes back after dialogs or other windows close, so the status bar style is applied
     * again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            setImmersiveSticky()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Cleanup runs as soon as a finishing activity pauses, not only in onDestroy; hasDestroy stops
     * onDestroy from repeating it.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            hasDestroy = true
            runDestroyWork()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!hasDestroy) {
            runDestroyWork()
        }
    }

    /**
     * Hides the spinner, leaves the Sly bus, cancels pending cover screenshots and releases the
     * immersion bar.
     */
    private fun runDestroyWork() {
        dismissLoadingDialog(null)
        tv.athena.core.sly.Sly.unSubscribe(this)

        switchMaterialCompositeDisposable.dispose()
        immersionBar?.destroy()
    }

    /**
     * An item that is not yet downloaded is only logged. A downloaded item starts the switch, and
     * its index is remembered after the switch has begun.
     */
    override fun onFilterItemClick(filterItem: MaterialItem, index: Int) {
        val downloaded = filterItem.isDownloaded()
        if (downloaded) {
            switchMaterial(filterItem)
            selectIndex = index
        } else {
            tv.athena.klog.api.KLog.i(TAG, "onFilterItemClick")
        }

    }

    /**
     * Starts a cropper for the current material's first image input. The output is a temp file
     * inside the material folder whose name keeps the input's extension. With a mask, the mask
     * cropper runs only if the mask file exists and can be read; otherwise nothing happens.
     * Without a mask, the plain cropper targets exactly the input's size. Both always crop from
     * originalPhoto, so repeated crops do not stack, and the result arrives in onActivityResult
     * with IMAGE_CROP_REQCODE.
     */
    fun clipImage() {
        currentMaterial?.let { materialItem ->
            val materialFolderPath = materialFolderPath(materialItem)

            val imageBean = imageBean
            if (imageBean != null) {

                this.clipImageTempFilePath =
                    VideoEditOptions.getResAbsolutePath(materialFolderPath, "/temp_img_abc_ttt_1_1" + imageBean.pathExtension())!!

                if (imageBean.mask != null && imageBean.mask.length > 0) {
                    val maskPath = VideoEditOptions.getResAbsolutePath(materialFolderPath, imageBean.mask)!!
                    val maskFile = File(maskPath)
                    if (maskFile.exists() && maskFile.canRead()) {
                        // The mask rectangle covers the whole input size; for example, a 720 by
                        // 1280 input gives Rect(0, 0, 720, 1280).
                        val maskRect = Rect(0, 0, imageBean.width, imageBean.height)
                        val baseMaskFile =
                            File(VideoEditOptions.getResAbsolutePath(materialFolderPath,
                                imageBean.mask)!!)
                        VEMaskImageCropperActivity.startCropFromActivity(
                            this@ThemeMaterialActivity,
                            Uri.fromFile(File(originalPhoto)),
                            Uri.fromFile(baseMaskFile),
                            maskRect,
                            clipImageTempFilePath,
                            IMAGE_CROP_REQCODE,
                            this.imageBean?.venusSegmentType.orEmpty())
                    }
                } else {
                    val cropOption = VEImageCropperActivity.CropOption()
                    cropOption.aspectX = imageBean.width
                    cropOption.aspectY = imageBean.height
                    cropOption.outputX = imageBean.width
                    cropOption.outputY = imageBean.height
                    // The output format is 2 only when the extension is exactly ".jpg", and 1 for
                    // any other extension.
                    cropOption.outputFormat = if (imageBean.pathExtension() ==
                        ".jpg") 2 else 1
                    VEImageCropperActivity.startFromActivity(this@ThemeMaterialActivity,
                        Uri.fromFile(File(originalPhoto)),
                        Uri.fromFile(File(clipImageTempFilePath!!)),
                        cropOption,
                        IMAGE_CROP_REQCODE,
                        this@ThemeMaterialActivity.imageBean?.venusSegmentType.orEmpty())
                }
            }

        }
    }

    /**
     * Recomputed on every access. It is the first input of type "image" in the current material,
     * or null when there is no such input or no material is selected. multi_image inputs do not
     * count.
     */
    private val imageBean: InputBean?
        get() {
            var inputBean: InputBean? = null
            currentMaterial?.let {
                for (inb in it.inputList) {
                    if (inb.type == "image") {
                        inputBean = inb
                        break
                    }
                }
            }
            return inputBean
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For the music store result, a null intent clears the chosen music. Otherwise playback
        // stops and the chosen music is written into the material: its already clipped file is
        // used when that file exists, else a clip is made starting at the returned start time.
        if (requestCode == 10) {
            if (data == null) {
                chooseMusic = null
                return
            }
            previewFragment.stop()
            // A result without music info returns here, leaving chooseMusic null and the preview
            // stopped.
            chooseMusic = data.getParcelableExtra<MusicStoreInfoData>("music_info") ?: return
            val startTime = data.getIntExtra("music_start_time", 0)
            musicImageView.isSelected = true
            if (!StringUtil.isEmpty(chooseMusic!!.musiClipPath) && File(chooseMusic!!.musiClipPath).exists()) {
                setMusicConfigAudio(chooseMusic!!.musiClipPath)
            } else {
                preClipMusic(chooseMusic!!.musicPath, startTime)
            }

        } else if (requestCode == IMAGE_CROP_REQCODE && resultCode == RESULT_OK) {
            // Only a successful crop with a known output path is applied. The cropped file becomes
            // usePhotoPath, which later first-time material setups also read.
            if (clipImageTempFilePath != null) {
                usePhotoPath = clipImageTempFilePath!!
            } else {
                return
            }

            // The material folder already exists, so setupMaterialIfNeeded would not rewrite it.
            // Instead, the cropped image is written straight into the image slot on a background
            // thread, and the preview is then rebuilt on the main thread.
            currentMaterial?.let { item ->
                beginSwitch(item)
                previewFragment.stop()
                YYTaskExecutor.execute {
                    imageBean?.let { processInputImage(materialFolderPath(item), usePhotoPath, it) }
                    YYTaskExecutor.postToMainThread {
                        startPreviewEffect(item)
                        endSwitch(item)
                    }
                }
            }
        }
    }


    /**
     * Fixed clip target inside the material folder, created empty when it is missing. Each clip
     * made for the same material overwrites it.
     */
    private fun getClipMusicPath(materialItem: MaterialItem): String {
        tv.athena.util.valid.BlankUtil.isBlank("musicstore")
        val file = File(materialFolderPath(materialItem) + File.separator + "temp_clip_music.wav")
        if (!file.exists()) {
            file.createNewFile()
        }
        return file.absolutePath
    }

    /**
     * Replaces the material's music input file with the chosen audio. The original is first copied
     * to a _BACKUP file, but only if no backup exists yet, so the backup keeps the material's own
     * music across several choices. The preview is then rebuilt so the new file is loaded. With no
     * selected material or no music input, nothing is copied.
     */
    private fun setMusicConfigAudio(path: String) {
        currentMaterial?.let { materialItem ->
            getMusicInputBean()?.let { audioInputBean ->
                val musicPath = materialFolderPath(materialItem) + audioInputBean.path
                if (!FileUtil.checkIfFileExists(musicPath + "_BACKUP")) {
                    FileUtil.copyFile(musicPath, musicPath + "_BACKUP")
                }
                FileUtil.copyFile(path, musicPath)
                startPreviewEffect(materialItem)
            }
        }
    }

    /**
     * Returns the first input of type "music" in the current material, or null.
     */
    private fun getMusicInputBean(): InputBean? {
        currentMaterial?.let {
            for (inb in it.inputList) {
                if (inb.type == "music") {
                    return inb
                }
            }
        }
        return null
    }

    /**
     * The music button is shown only when the material has at least one music input, and hidden
     * otherwise, including for an empty input list.
     */
    private fun showMusicButtonIfNeeded(materialItem: MaterialItem) {
        musicImageView.visibility = View.INVISIBLE
        for (inputBean in materialItem.inputList) {
            if (inputBean.type == "music") {
                musicImageView.visibility = View.VISIBLE
                break
            }
        }
    }

    /**
     * startTime is in milliseconds. With a positive start, the transcoder cuts the track on the io
     * scheduler, receiving the start and the material duration in seconds; for example, 12000 ms
     * and 15000 ms become 12.0 and 15.0. On success the clip file is used, and on error the full
     * track is used instead. A start of 0 uses the full track directly.
     */
    @SuppressLint("CheckResult")
    private fun preClipMusic(path: String, startTime: Int) {
        tv.athena.klog.api.KLog.i(TAG, "preClipMusic====" + path + " " + startTime)

        if (startTime > 0) {
            Observable.create(ObservableOnSubscribe<Any> { emitter ->
                audioTranscode.setMediaListener(object : com.zalsaza.api.transcode.TranscodeListener {
                    override fun onProgress(progress: Float) {
                        emitter.onNext(progress)
                    }

                    override fun onError(errType: Int, errMsg: String?) {
                        emitter.onError(Exception(errMsg))
                    }

                    override fun onEnd() {
                        emitter.onComplete()
                    }

                    override fun onExtraInfo(key: Int, extra: String?) {
                    }
                })
                currentMaterial?.let {
                    audioTranscode.setTimeRange(startTime / 1000.0, getMaterialDurationInternal(it) / 1000.0)
                    audioTranscode.setPath(path, getClipMusicPath(it))
                    audioTranscode.transcode()
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            }, {
                tv.athena.klog.api.KLog.i(TAG, "onClipMusicError" + it.message)
                setMusicConfigAudio(path)
            }, {
                tv.athena.klog.api.KLog.i(TAG, "onClipMusicSuccess")
                currentMaterial?.let {
                    setMusicConfigAudio(getClipMusicPath(it))
                }
            })

        } else {
            setMusicConfigAudio(path)
        }
    }

    /**
     * 返回
     */
    private fun back() {

        // Asks for confirmation before leaving. Only confirming sets result code 2 and finishes;
        // choosing to stay does nothing, and touching outside does not close the dialog.
        ConfirmDialog.Builder()
            .title(getString(R.string.music_album_activity_back_title))
            .cancelText(getString(R.string.edit_video_back_confirm_stay))
            .confirmText(getString(R.string.edit_video_back_confirm_back))
            .canceledOnTouchOutside(false)
            .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                override fun onConfirm() {
                    setResult(2)
                    finish()
                }
            })
            .showFullScreen(true)
            .build()
            .show(this@ThemeMaterialActivity)
    }

    /*
   * 配置預覽
   * */
    private fun setupPreview() {
        // Loops playback and restarts it whenever the player is prepared, but only while this
        // activity is on top. A preparation that finishes behind the share or crop screen
        // therefore does not start playback.
        com.zalsaza.api.common.AppFlavor.init()
        previewFragment.setLoopPlay(true)
        previewFragment.addPlayerListener(object : PlaybackListener {
            override fun onPrepared() {
                if (ActivityContextUtil.isTopActivity(this@ThemeMaterialActivity.localClassName, this@ThemeMaterialActivity)) {
                    previewFragment.forceStart()
                }
            }

            override fun onPlayStart() {
            }

            override fun onPlayPause() {
            }

            override fun onPlayResume() {
            }

            override fun onPlayEnd() {
            }

            override fun onProgress(position: Long, duration: Long) {
            }
        })
        previewFragment.forceStart()
    }

    /**
     * 确定模板素材已下载并且解压缩成功
     */
    private fun setupMaterialIfNeeded(item: MaterialItem): Boolean {
        // Runs on a background thread, called from switchMaterialInternal. An empty usePhotoPath
        // falls back to the original photo.
        if (StringUtil.isEmpty(usePhotoPath)) {
            usePhotoPath = originalPhoto
        }

        val path = materialFolderPath(item)
        val file = File(path)
        val infoPath = path + File.separator + "uiinfo.conf"

        // On first use of a material, the resource is unzipped and uiinfo.conf must then exist.
        // Only one user photo is available, so only the first image slot, or the first path of the
        // first multi_image input, is filled; later slots keep the material's own files. A folder
        // that already exists is only checked for uiinfo.conf and is not rewritten.
        if (!file.exists()) {
            FileUtil.unZip(item.resourcePath(), path)
            if (!uiInfoExists(path)) {
                YYTaskExecutor.postToMainThread(Runnable {
                })
                return false
            } else {
                uiinfoConfig.clear()
                val materialFolderPath = materialFolderPath(item)
                val list = arrayListOf<String>()
                list.add(usePhotoPath)
                val parser = UIInfoParser(infoPath)
                val destImgList = ArrayList<String>()
                val sourceImgList = ArrayList<String>()
                var index = 0
                item.inputList.forEach { inputBean ->
                    if (index >= list.size) {
                        return@forEach
                    }
                    if (inputBean.type == "image") {
                        val path = list[index]
                        processInputImage(materialFolderPath, path, inputBean)
                        index++
                    } else if (inputBean.type == "multi_image") {
                        inputBean.getMultiPath().forEach {
                            if (index >= list.size) {
                                return@forEach
                            }
                            val path = list[index]
                            val inputPath = materialFolderPath + "/" + it.path
                            val pathFile = File(path)
                            val inputFile = File(inputPath)
                            if (pathFile.extension != inputFile.extension) {
                                inputPath.replace(inputFile.extension, pathFile.extension)
                                destImgList.add(it.path)
                                sourceImgList.add(it.path.replace(inputFile.extension, pathFile.extension))
                            }
                            processInputImage(materialFolderPath, path, inputBean)
                            index++
                        }
                    }
                }
                if (destImgList.size > 0 && destImgList.size == sourceImgList.size) {
                    replaceImageName(materialFolderPath + File.separator + getEffectFileName(item, parser), destImgList, sourceImgList)
                }
            }
        } else {
            if (!uiInfoExists(path)) {
                YYTaskExecutor.postToMainThread(Runnable {
                })
                return false
            }
        }

        return true
    }

    /**
     * 特效处理可能ui图片资源
     * 1. 支持预处理过的图片
     * 2. 支持图片降低分辨率
     */
    private fun processInputImage(path: String, srcPath: String, inputBean: InputBean) {
        // A matching preprocessed item replaces all other processing. Its images are copied to
        // their relative paths in the folder and the item is cleared, so it is used only once, and
        // scaling and segmentation are skipped. It matches only when its material's biId equals
        // the current one.
        val mediaItem = preProcessItem
        if (mediaItem != null) {
            val item = currentMaterial
            if (item != null) {
                if (mediaItem.notEmpty() && mediaItem.getItem()!!.biId == item.biId) {

                    mediaItem.getProcessedImages()!!.map {
                        val destPath = path + "/" + it.getRelativePath()
                        FileUtil.copyFile(it.getTargetPath(), destPath)
                    }
                    preProcessItem = null
                    return
                }
            }
        }
        // The user image is always written to the slot's own path, whatever the extension of the
        // source photo.
        val destPath = path + "/" + inputBean.path

        // An image that is not exactly the slot size is scaled with FILL_CENTER to the slot size.
        // An image that already fits is only reloaded, with its longer side capped at 1500 px, and
        // re-encoded to the slot's format.
        if (needScaleImage(srcPath, inputBean)) {
            val mode: ImageAutoScaleUtil.FILL_MODE = ImageAutoScaleUtil.FILL_MODE.FILL_CENTER
            val pair = scaleImageSize(inputBean)
            ImageAutoScaleUtil.scaleImage(Uri.fromFile(File(srcPath)),
                destPath,
                pair.first, pair.second,
                mode)
        } else {
            var bitmap: Bitmap? = loadScaledBitmap(srcPath, 1500)
            bitmap?.apply {
                saveBitmapInternal(this, destPath)
            }
        }

        // Segmentation reads the image written just above, so it must come after that write.
        if (hasVenusSegment(inputBean)) {
            saveSegmentationImage(path, inputBean)
        }
    }

    /**
     * Reads only the image bounds first. It then asks Glide, bypassing both memory and disk cache,
     * for a bitmap whose longer side is at most newSize, keeping the aspect ratio. With 1500:
     * 3000x2000 has scale 1.5 and gives 1500x1000; 1000x4000 has scale 0.25 and gives 375x1500;
     * 1000x1000 already fits and loads at its own size. The get() calls block the caller, and any
     * failure returns null.
     */
    private fun loadScaledBitmap(path: String, newSize: Int): Bitmap? {
        var requestSize = newSize
        var newWidth = 0
        var newHeight = 0
        val builder = Glide.with(BasicConfig.getInstance().appContext).asBitmap()
            .format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE).load(path)
        if (requestSize > 0) {

            val options = BitmapFactory.Options()
            FileInputStream(path).use { inputStream ->
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(inputStream, null, options)
            }
            // When the bounds cannot be decoded, width and height stay 0 and the load falls back
            // to an unsized request.
            if (options.outHeight != 0 && options.outWidth != 0) {
                val imageScale = options.outWidth.toFloat() / options.outHeight
                if (imageScale >= 1 && options.outWidth > requestSize) {
                    newWidth = requestSize
                    newHeight = (newWidth / imageScale).toInt()
                } else if (imageScale <= 1 && options.outHeight > requestSize) {
                    newHeight = requestSize
                    newWidth = (newHeight * imageScale).toInt()
                }
            }
        }
        try {
            if (newWidth != 0 && newHeight != 0) {
                return builder
                    .submit(
                        newWidth,
                        newHeight
                    )
                    .get()
            } else {
                return builder.submit().get()
            }
        } catch (t: Exception) {
        }

        return null
    }

    /**
     * 是否带有分割图片需要处理
     */
    private fun hasVenusSegment(inputBean: InputBean): Boolean {
        return inputBean.getMultiVenusSegment().size > 0
    }

    /**
     * For each segmentation entry, the saved input image is segmented with a segmenter built from
     * that entry's config, and the mask is written to the entry's path. A failed segmentation
     * writes a 100 by 100 white bitmap, so the effect still finds a file. When a sky animation
     * path is set, the translate offset is applied using the input's height.
     */
    private fun saveSegmentationImage(path: String, inputBean: InputBean) {

        val segmentList = inputBean.getMultiVenusSegment()
        segmentList.forEach {
            val imagePath = VideoEditOptions.getResAbsolutePath(path, inputBean.path)
            val filePath = VideoEditOptions.getResAbsolutePath(path, it.venusSegment)!!

            val instance = VenusSegmenter.getInstance(BasicConfig.getInstance().appContext,
                it.venusConfig())
            val bitmap = instance.segmentFile(imagePath)
            val segmentBitmap: Bitmap
            if (bitmap == null) {
                segmentBitmap = BitmapUtils.createBitmap(Color.WHITE, 100, 100)
            } else {
                segmentBitmap = bitmap
                if (!StringUtil.isEmpty(it.skyOfanim)) {
                    val skyPath = VideoEditOptions.getResAbsolutePath(path, it.skyOfanim)
                    VenusSegmenter.SkySegmenter.applyTranslateOffset(inputBean.height, segmentBitmap, skyPath)
                }
            }
            saveBitmapInternal(segmentBitmap, filePath)
        }
    }

    /**
     * Deletes any old file and creates the parent folders first. It then writes PNG for a path
     * ending in .png, in any letter case, and JPEG for every other path, both at quality 98.
     */
    private fun saveBitmapInternal(bitmap: Bitmap, path: String) {
        FileUtil.deleteFile(path)
        FileUtil.createParentDirectoryIfNeeded(path)
        if (path.toLowerCase().endsWith(".png")) {
            BitmapUtils.saveBitmap(bitmap, path, 98, Bitmap.CompressFormat.PNG)
        } else {
            BitmapUtils.saveBitmap(bitmap, path, 98, Bitmap.CompressFormat.JPEG)
        }
    }

    /**
     * Compares the image's decoded size with the slot's target size, and returns true on any
     * difference. For example, a 1080x1920 photo for a 720x1280 slot needs scaling.
     */
    fun needScaleImage(path: String, inputBean: InputBean): Boolean {
        val options = BitmapFactory.Options()
        FileInputStream(path).use { inputStream ->
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(inputStream, null, options)
        }
        val pair = scaleImageSize(inputBean)
        return !(pair.first.toInt() == options.outWidth && pair.second.toInt() == options.outHeight)
    }

    /**
     * Returns the input's width and height as floats as the target size. If either is not
     * positive, both become 0; for example, 720x0 gives (0.0, 0.0).
     */
    fun scaleImageSize(inputBean: InputBean): Pair<Float, Float> {
        var targetWidth = 0
        var targetHeight = 0
        if (inputBean.width > 0 && inputBean.height > 0) {
            targetWidth = inputBean.width
            targetHeight = inputBean.height
        }
        return Pair(targetWidth.toFloat(), targetHeight.toFloat())
    }

    /**
     * 确定uiinfo.conf是否存在
     */
    private fun uiInfoExists(path: String): Boolean {
        return FileUtil.checkIfFileExists(path + File.separator + "uiinfo.conf")
    }

    /*
     * 配置素材列表
     * */
    private fun setupFilterList(list: List<MaterialItem>, userPhotoUrl: String) {
        // 把所有的素材设为未选中
        list.forEach { materialItem -> materialItem.selected = false }

        // An empty list shows the downloading layout instead.
        if (list.getOrNull(0) == null) {
            val downloadingLayout = findViewById<FrameLayout>(R.id.template_downloading)
            downloadingLayout?.visibility = View.VISIBLE
        }

        // The cast requires an ArrayList, and another List type throws ClassCastException. The
        // first item is then selected.
        filterFragment.setFilterList(list as ArrayList<MaterialItem>, userPhotoUrl)
        filterFragment.selectFilter(0)
    }

    /**
     * The state is INIT until the first switch. Only SWITCHING is checked, by the make button.
     */
    enum class ThemeActivityState {
        SWITCHING, SWITCHED, SWITCH_FAILED, INIT
    }

    /**
     * 切换模板素材
     */
    private fun beginSwitch(materialItem: MaterialItem) {

        // Hides the downloading layout and shows the spinner, tagged with this material.
        val downloadingLayout = findViewById<FrameLayout>(R.id.template_downloading)
        downloadingLayout?.visibility = View.INVISIBLE
        state = ThemeActivityState.SWITCHING
        showLoading(materialItem)

    }

    /**
     * Hides the spinner only when it still belongs to this material; the state becomes SWITCHED
     * either way.
     */
    private fun endSwitch(item: MaterialItem) {

        dismissLoadingDialog(item)

        state = ThemeActivityState.SWITCHED
    }

    /**
     * Stops playback, then runs switchMaterialInternal on a background thread. Once a filter has
     * been added, it first takes a screenshot of the current frame, waiting at most 1500 ms, and
     * shows it as a cover during the switch. A timeout or error skips the cover and switches
     * anyway. The first switch has no filter yet and skips the screenshot.
     */
    private fun switchMaterial(filterItem: MaterialItem) {
        tv.athena.klog.api.KLog.d(TAG, "switchMaterial")
        beginSwitch(filterItem)
        previewFragment.stop()
        if (currentFilterId != -1) {
            switchMaterialCompositeDisposable.add(Single.create(SingleOnSubscribe<Bitmap> { emitter ->
                previewFragment.takeScreenShot(com.zalsaza.api.common.PictureCallback { bitmap ->
                    emitter.onSuccess(bitmap)
                })
            }).timeout(1500, TimeUnit.MILLISECONDS).subscribe({
                // The subscriber has no observeOn, so the cover is posted to the main thread and
                // the switch is handed to a worker thread.
                YYTaskExecutor.postToMainThread {
                    previewFragment.setCoverBitmap(it)
                    previewFragment.showCover()
                }
                YYTaskExecutor.execute {
                    switchMaterialInternal(filterItem)
                }
            }, {
                YYTaskExecutor.execute {
                    switchMaterialInternal(filterItem)
                }
            }))

        } else {
            YYTaskExecutor.execute {
                switchMaterialInternal(filterItem)
            }
        }
    }

    /**
     * Runs on a background thread. It reports the selection with the material's id, payment flag,
     * strategies and purchase state, then prepares the folder. On failure it resets the preview
     * through switchFailed; on success it posts the preview start, endSwitch and the make button
     * status to the main thread.
     */
    private fun switchMaterialInternal(filterItem: MaterialItem): Boolean {

        val property = Property()
        property.putString("key1", filterItem.biId)
        property.putString("key2", if (filterItem.needPay()) "1" else "0")
        property.putString("key3", "theme")
        filterItem.blStrategy?.apply {

            property.putString("key4", this)
        }

        filterItem.dispatchId?.apply {

            property.putString("key6", this)
        }

        filterItem.strategy?.apply {

            property.putString("key7", this)
        }
        tv.athena.core.axis.Axis.getService(IBillingProxyService::class.java)?.let {
            property.putString("key5", if (it.isPurchased()) "1" else "0")
        }
        HiidoSDK.instance().reportTimesEvent(0, "20000", "0002", property)
        val setupMaterialIfNeeded = setupMaterialIfNeeded(filterItem)
        if (!setupMaterialIfNeeded) {
            switchFailed()
            return false
        }
        YYTaskExecutor.postToMainThread {
            startPreviewEffect(filterItem)
            endSwitch(filterItem)
            findViewById<MakeButton?>(R.id.next_btn)?.status = filterItem.getSubscriptionModel().buttonStatus
        }
        return true
    }

    /**
     * Must run on the main thread. It returns early when there is no filter session, or when the
     * user has meanwhile picked another material, so late results from an older switch are
     * dropped. Otherwise it sets the video and loop duration, installs the effect filters, and
     * then resets and reapplies music and audio, in that order.
     */
    private fun startPreviewEffect(filterItem: MaterialItem) {

        val pc = previewFragment
        if (pc.playerFilterSession == null) {
            return
        }
        val currentMaterial = currentMaterial
        if (filterItem != currentMaterial) {
            return
        }
        val materialFolderPath = materialFolderPath(filterItem)
        val infoParser = UIInfoParser(
            materialFolderPath + File.separator + "uiinfo.conf")
        currentUIInfo = infoParser
        val effectFileName = getEffectFileName(filterItem, infoParser)

        // mVideoPath is appended without a separator, so it must carry its own leading one.
        var videoPath =
            materialFolderPath + filterItem.videoInput.mVideoPath

        // Transition materials play the first configured transition video with a loop duration of
        // 999999. Other types play the material video, looped for the effect file's duration,
        // which is 0 when the effect file has no readable duration.
        if (infoParser.videoType.value == UIInfoParser.VideoType.TRANSITION_VIDEO) {
            if (uiinfoConfig.videos.isNotEmpty()) {
                previewFragment.setVideoPath(materialFolderPath + uiinfoConfig.videos[0].filePath)
                previewFragment.setLoopDuration(999999)
                videoPath =
                    materialFolderPath + uiinfoConfig.videos[0].filePath
            } else {
                tv.athena.klog.api.KLog.e(TAG, "startPreviewEffect", NullPointerException("video null 自行检查"))
            }
        } else {
            previewFragment.setVideoPath(
                videoPath)
            previewFragment.setLoopDuration(
                durationFromEffectFile(materialFolderPath + File.separator + effectFileName))
        }
        addOFFilter(materialFolderPath, effectFileName, videoPath, infoParser)

        previewFragment.setLayoutMode(1)
        musicFilePath = ""
        showMusicButtonIfNeeded(filterItem)
        setBackgroundMusic(filterItem)
        setAllAudio(filterItem, infoParser)
    }

    /**
     * Runs on the background thread. It clears music, audio and the current filter, then stops
     * playback and hides the spinner on the main thread. The state becomes SWITCH_FAILED, which no
     * longer blocks export.
     */
    private fun switchFailed() {
        state = ThemeActivityState.SWITCH_FAILED
        removeBackgroundMusic()
        removeAllAudio()
        removeOFFilter()
        YYTaskExecutor.postToMainThread {

            previewFragment.stop()
            dismissLoadingDialog(null)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Uses the single effect name, or the first multi effect when that name is null. An empty
     * multi list throws.
     */
    private fun getEffectFileName(materialItem: MaterialItem, uiParser: UIInfoParser): String {
        var effectFileName: String? = materialItem.videoInput.mVideoEffect
        if (effectFileName == null) {
            effectFileName = materialItem.videoInput.mMultiVideoEffect[0] as String
        }
        return effectFileName
    }

    /**
     * 移除当前的OF滤镜
     */
    private fun removeOFFilter() {
        // Does nothing before the first filter is added or when there is no filter session.
        val filterWrapper = previewFragment.playerFilterSession
        if (currentFilterId >= 0 && filterWrapper != null) {
            filterWrapper.removeFilter(currentFilterId)
        }
    }

    /**
     * Clears every filter in the session, then adds the primary effect with the material's parser
     * and keeps its handle. A second entry in the multi-effect list gets its own filter, built
     * without a parser or video path, so it takes the default type. Entries after the second are
     * not used.
     */
    private fun addOFFilter(
        materialFolderPath: String,
        effectFileName: String,
        videoFilePath: String,
            uIInfoParser: UIInfoParser) {
        tv.athena.klog.api.KLog.d(TAG, "background video path is " + videoFilePath)
        previewFragment.playerFilterSession.clearFilters()

        currentFilterId = ifAddOFFilter(materialFolderPath, effectFileName, videoFilePath, uIInfoParser)
        val item = currentMaterial
        if (item != null && item.videoInput.mMultiVideoEffect != null && item.videoInput.mMultiVideoEffect.size > 1) {
            val secondEffectFileName = item.videoInput.mMultiVideoEffect[1] as String
            ifAddOFFilter(materialFolderPath, secondEffectFileName, "", null)
        }

    }

    // 参数key与滤镜类型取值由滤镜SDK约定
    private fun ifAddOFFilter(
            materialFolderPath: String,
            effectFileName: String,
            videoFilePath: String,
            uIInfoParser: UIInfoParser?): Int {
        // Builds the parameter map for one effect filter. Key 1 holds the effect file, 2 the
        // filter params, 8 the message params and 16 the event callback; the video type chooses
        // the type value and fills keys 32, 64, 128 or 512. The map is passed once, after
        // addFilter, so it must be complete before setFilterParams runs.
        tv.athena.klog.api.KLog.d(TAG, "background video path is " + videoFilePath)
        val filter = previewFragment.playerFilterSession
        val defaultParams = HashMap<Int, Any>()
        defaultParams[1] = materialFolderPath + File.separator + effectFileName
        val filterParams = HashMap<String, Any>()
        val item = currentMaterial

        val needType: Int
        val messageParams = HashMap<String, Any>()

        if (uIInfoParser != null) {
            if ((uIInfoParser.randomFilterParams.value as ArrayList<*>).size > 0) {
                tv.athena.klog.api.KLog.i(TAG, " load randomFilterParam:" + uIInfoParser.randomFilterParams.value)
                // One random value from 0 to 99 is shared by every listed key; for example, a
                // Math.random() result of 0.637 gives 63 for all of them.
                val randomInt = (Math.random() * 100).toInt()
                for (key in (uIInfoParser.randomFilterParams.value as ArrayList<*>)) {
                    filterParams.put(key as String, randomInt)
                }
            }

            // Face detection runs on the file named by the parser, and its result is sent only
            // when it is not null.
            val faceDetectFile = uIInfoParser.faceDetectFile
            if (faceDetectFile.length > 0) {
                val detectResult =
                    FaceDetectUtils.detectFaceInfo(materialFolderPath + File.separator + uIInfoParser.faceDetectFile)
                if (detectResult != null) {
                    messageParams[FilterJSonKey.KEY_DATA_DETECTION] = detectResult
                }
            }
            // Transition materials send the first configured video, the compositor JSON, and the
            // contents of every transition file wrapped as {"gl_functions": [...]}.
            if (uIInfoParser.videoType.value == UIInfoParser.VideoType.TRANSITION_VIDEO
                && uIInfoParser.transitionList.value != null) {
                defaultParams[128] = materialFolderPath + uiinfoConfig.videos[0].filePath
                defaultParams[32] = uiinfoConfig.getCompositorJson(materialFolderPath)
                val glFunctionList = JSONArray()
                for (pair in uIInfoParser.transitionList.value!!) {
                    val txtFilePath = pair.name
                    val txtFileContent = FileUtil.readFile(txtFilePath)
                    glFunctionList.put(txtFileContent)
                }
                val json = JSONObject()
                json.put("gl_functions", glFunctionList)

                defaultParams[512] = json.toString()
                needType = 23
            } else if (uIInfoParser.videoType.value == UIInfoParser.VideoType.MERGED_VIDEO) {
                needType = 21
                val mergedList = uIInfoParser.videoList.value
                if (mergedList != null) {
                    // The background video itself is left out of the list, so only the other
                    // videos are sent as JSON.
                    val filtedList = mergedList.filter {
                        return@filter it.filePath != videoFilePath
                    }
                    val mergedVideoJson = Gson().toJson(filtedList)
                    defaultParams[64] = mergedVideoJson
                    tv.athena.klog.api.KLog.i(TAG, "merged.videoJson = " + mergedVideoJson)

                    putVideosJson(mergedVideoJson, defaultParams)
                }
            } else if (uIInfoParser.videoType.value == UIInfoParser.VideoType.VIDEO_LIST
                && uIInfoParser.videoList.value != null) {
                needType = 20
                val videoJson =
                    Gson().toJson(uIInfoParser.videoList.value?.filter { return@filter it.filePath != videoFilePath })
                defaultParams[64] = videoJson
                tv.athena.klog.api.KLog.i(TAG, "vedeoList.videoJson = " + videoJson)

                putVideosJson(videoJson, defaultParams)
            } else {

                // Other types send a time range from 0 to the effect's duration, using 999999 when
                // the duration is 0; for example, 8000 gives [0, 8000].
                val duration =
                    durationFromEffectFile(materialFolderPath + File.separator + effectFileName)
                defaultParams[64] = longArrayOf(0, if (duration == 0L) 999999 else duration)
                needType = 14
            }
        } else {
            needType = 14
        }
        // The current material must be selected here, otherwise the non-null assertion throws.
        val finalImageList = ArrayList<String>()
        for (bean in item!!.inputList) {
            when (bean.type) {
                "multi_video",
                "multi_image" -> {
                    for (multiBean in bean.getMultiPath()) {
                        finalImageList.add(bean.path)
                    }
                }
                else -> {
                    finalImageList.add(bean.path)
                }
            }
        }

        messageParams[FilterJSonKey.KEY_FILTER_MESSAGE_PTSMS] = 0L
        if (uIInfoParser != null) {
            val messageJson = OrangeFilterUtil.buildMessageJson(materialFolderPath, finalImageList, uIInfoParser.faceDetectFiles.value)
            messageParams[FilterJSonKey.KEY_FILTER_MESSAGE] = messageJson
        }
        defaultParams[2] = filterParams
        defaultParams[8] = messageParams
        // Registering the callback adds key 16 and clears the collected event infos before the
        // params are applied.
        val handle = filter.addFilter(needType, "-1")
        ifAddOFFilterCallback(handle, defaultParams)
        filter.setFilterParams(handle, defaultParams)
        return handle

    }

    /**
     * Parses the JSON back as a list. When that yields null, key 64 is replaced by an empty JSON
     * array string.
     */
    private fun putVideosJson(json: String, defaultParams: MutableMap<Int, Any>) {
        val type = object : TypeToken<List<*>?>() {}
        val fromJson: List<*>? = Gson().fromJson<List<*>>(json, type.type)
        if (fromJson == null) {
            currentMaterial
            defaultParams[64] = "[]"
        }
    }

    /**
     * Each filter gets its own callback manager, bound to its handle and sharing effectListener.
     * Clearing effectExtMap drops the infos of earlier filters.
     */
    private fun ifAddOFFilterCallback(handle: Int, defaultParams: MutableMap<Int, Any>) {
        val manager = OFEventCallBackManager()
        manager.setEffectID(handle)
        manager.setListener(effectListener)
        defaultParams[16] = manager
        effectExtMap.clear()
    }

    /**
     * Reads uiinfo.conf and the effect file from the unzipped folder. It returns 0 when the effect
     * file cannot be read, for example when the material's folder has not been created yet.
     */
    private fun getMaterialDurationInternal(materialItem: MaterialItem): Long {
        val pathRel = materialFolderPath(materialItem)
        val infoPath = pathRel + File.separator + "uiinfo.conf"
        val uiInfo = UIInfoParser(infoPath)
        val name = getEffectFileName(materialItem, uiInfo)
        return durationFromEffectFile(pathRel + File.separator + name)
    }

    /**
     * Joins the lines of the effect file, parses the result as a JSON object and returns its
     * duration field. A missing file, bad JSON or a missing field all give 0.
     */
    private fun durationFromEffectFile(path: String): Long {
        var jsonObject: JSONObject? = null

        try {
            BufferedReader(InputStreamReader(FileInputStream(path)))
                .use { reader ->
                    val sb = StringBuilder()
                    var line: String? = null
                    line = reader.readLine()
                    while (line != null) {
                        sb.append(line)
                        line = reader.readLine()
                    }
                    jsonObject = JSONObject(sb.toString())
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (jsonObject == null) {
            return 0
        }
        val duration = jsonObject!!.optLong("duration")
        return duration
    }

    /**
     * Rewrites the effect file in place. Each quoted name from listA is swapped for the name at
     * the same index in listB, after a leading slash is stripped from both; for example,
     * "/img/a.png" and "/img/a.jpg" turn "img/a.png" in quotes into "img/a.jpg". Lines are joined
     * without line breaks, so the written file is a single line.
     */
    private fun replaceImageName(path: String, listA: List<String>, listB: List<String>) {
        BufferedReader(InputStreamReader(FileInputStream(path))).use { reader ->
            val stringBuilder = StringBuilder()
            var line: String? = reader.readLine()
            while (line != null) {
                stringBuilder.append(line)
                line = reader.readLine()
            }
            var content = stringBuilder.toString()
            for (i in listA.indices) {
                var replaceA = listA[i]
                var replaceB = listB[i]
                if (replaceA.startsWith("/")) {
                    replaceA = replaceA.removePrefix("/")
                }
                if (replaceB.startsWith("/")) {
                    replaceB = replaceB.removePrefix("/")
                }
                content = content.replace("\"" + replaceA + "\"", "\"" + replaceB + "\"")
            }
            val writer = FileWriter(path, false)
            writer.write(content)
            writer.close()
        }
    }

    /*
   * 添加背景音
   * */
    private fun setBackgroundMusic(filterItem: MaterialItem) {
        // A missing or blank background music path, or a file that does not exist, removes the
        // music. Otherwise the music is set with volumes from getMusicVolume, its path is kept for
        // export, and the filter is assigned back to the fragment.
        if (filterItem.videoInput.mVideoMusic?.mBgMusic?.path == null
            || filterItem.videoInput.mVideoMusic?.mBgMusic?.path!!.trim() == "") {
            removeBackgroundMusic()
            return
        }
        val filePath =
            materialFolderPath(filterItem) + filterItem.videoInput.mVideoMusic?.mBgMusic?.path
        if (FileUtil.checkIfFileExists(filePath)) {
            musicFilePath = filePath

            val filter = previewFragment.videoFilter
            val currentMaterial = currentMaterial
            var volume: android.util.Pair<Float, Float> = android.util.Pair(1.0f, 1.0f)
            if (currentMaterial != null) {
                volume = getMusicVolume(currentMaterial)
            }
            val musicVolume = volume.second
            val videoVolume = volume.first
            filter.setBackgroundMusic(filePath, videoVolume, musicVolume, 0)

            previewFragment.videoFilter = filter

        } else {
            removeBackgroundMusic()
        }
    }

    /**
     * Clamps both volumes to 0..100 and scales them to 0..1; for example, 150 gives 1.0, -5 gives
     * 0.0 and 40 gives 0.4. Without music settings, both are 1.0. The first value comes from the
     * background music and the second from the original music.
     */
    fun getMusicVolume(materialItem: MaterialItem): android.util.Pair<Float, Float> {
        val videoInput = currentMaterial?.videoInput
        return if (videoInput?.mVideoMusic != null) {
            val mVideoMusic = videoInput.mVideoMusic
            val bgMusicVol =
                (max(0, min(mVideoMusic.mBgMusic.vol, 100))) / 100.0f
            val originalMusicVol =
                (max(0, min(mVideoMusic.mOriginalMusic.vol, 100))) / 100.0f
            android.util.Pair(bgMusicVol, originalMusicVol)
        } else {
            android.util.Pair(1.0f, 1.0f)
        }
    }

    /**
     * Passing a null path clears the background music, with both volumes at full.
     */
    private fun removeBackgroundMusic() {
        val filter = previewFragment.videoFilter
        filter.setBackgroundMusic(null, 1.0f, 1.0f, 0)

        previewFragment.videoFilter = filter

    }

    /**
     * Removes every audio track added by setConfigAudio and setVideoAudio and forgets their ids.
     */
    private fun removeAllAudio() {
        for (audioId in audioIDs) {
            previewFragment.removeAudio(audioId.toInt())
        }
        audioIDs.clear()
    }

    /**
     * Removes earlier tracks first, so switching materials does not stack audio. Without a parser,
     * one is read from uiinfo.conf, and a material without that file gets no extra audio.
     */
    private fun setAllAudio(filterItem: MaterialItem, uiInfo: UIInfoParser?) {
        removeAllAudio()

        lateinit var uiInfoF: UIInfoParser

        if (uiInfo == null) {
            val infoPath =
                materialFolderPath(filterItem) + File.separator + "uiinfo.conf"
            if (!FileUtil.checkIfFileExists(infoPath)) {
                return
            }
            uiInfoF = UIInfoParser(infoPath)
        } else {
            uiInfoF = uiInfo
        }

        setConfigAudio(filterItem, uiInfoF)
        setVideoAudio(filterItem, uiInfoF)
    }

    /**
     * Adds each configured audio file with a range of 0 to 10000000 and its loop flag, sets its
     * volume, and records its id so it can be removed later.
     */
    private fun setConfigAudio(filterItem: MaterialItem, uiInfo: UIInfoParser) {
        val audios = uiInfo.audioList.value ?: return

        if (audios.isEmpty()) {
            return
        }
        val materialFolderPath = materialFolderPath(filterItem)
        for (audio in audios) {
            val audioPath =
                materialFolderPath + File.separator + audio.name
            val audioId = previewFragment.addAudioFileToPlay(
                audioPath,
                0,
                10000000,
                false,
                audio.loop)
            val audioVolume = getMusicVolume(filterItem).first
            previewFragment.setAudioVolume(audioId, audioVolume)
            audioIDs.add(audioId)
        }
    }

    /**
     * For each video with audio enabled, its sound is extracted to a wav file next to it, named
     * after the video plus the current milliseconds; for example, clip.mp4 gives clip<millis>.wav.
     * Each switch therefore writes a new file. A video whose extraction left no file is skipped.
     */
    private fun setVideoAudio(filterItem: MaterialItem, uiInfo: UIInfoParser) {
        val merges = uiInfo.videoList.value ?: return
        if (merges.isEmpty()) {
            return
        }
        val materialFolderPath = materialFolderPath(filterItem)
        val videoExtractor = com.zalsaza.api.transcode.AudioExtractor()
        for (video in merges) {
            if (!video.getAudioEnable()) {
                continue
            }
            val videoPath =
                materialFolderPath + File.separator + video.filePath
            val videoFile = File(videoPath)
            val wavPath =
                videoFile.parent + File.separator + videoFile.nameWithoutExtension +
                    System.currentTimeMillis().toString() + ".wav"
            videoExtractor.extractAudio(
                videoFile.path,
                wavPath
            )

            if (!FileUtil.checkIfFileExists(wavPath)) {
                continue
            }

            val audioId = previewFragment.addAudioFileToPlay(
                wavPath,
                0,
                10000000,
                false,
                video.audioLoop)
            audioIDs.add(audioId)
        }
    }

    /**
     * Folder of one material under the edit root, named by its resourceFileName; every relative
     * material path in this activity is resolved against it.
     */
    private fun materialFolderPath(materialItem: MaterialItem): String {
        return localMaterialEditDirectoryPath + File.separator + materialItem.resourceFileName()
    }

    private fun clearMaterialEditDirectory() {
        FileUtil.deleteDirWithFile(localMaterialEditDirectoryPath, false)
    }


    /**
     * The system back key shows the same confirmation as the on-screen back button.
     */
    override fun onBackPressed() {
        back()
    }

    /**
     * 沉浸式状态栏
     */
    fun setImmersiveSticky() {
        // Applies light status bar text on a black bar and fits system windows. Each call builds a
        // new instance and replaces the previous one in immersionBar.
        immersionBar = ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .statusBarColor(R.color.black)//状态栏颜色
            .fitsSystemWindows(true)
            .keyboardEnable(false)
        immersionBar?.init()
    }

}
