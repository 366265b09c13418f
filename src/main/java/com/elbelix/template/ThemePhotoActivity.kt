/*
 * Shows a photo picker for a theme template. After storage access is granted,
 * ResourceSelectorPresenter loads local media folders into a 4-column grid with a drop-down folder
 * panel, and the first cell opens the camera. While that happens, onCreate fetches the material
 * list for the routed type and starts downloading its first item. A pick from the grid, or a
 * camera capture returned in onActivityResult, is checked in loadResourceItem. processImage then
 * scales the image into a temporary folder, adds segmentation images when the template asks for
 * them, waits for the material download if it is still running, and opens ThemeMaterialActivity. A
 * dialog shows progress, with processing weighted at 40 and download at 60.
 */
package com.elbelix.template

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.PermissionChecker
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.template.edit.resourceselector.adapter.FolderAdapter
import com.template.edit.resourceselector.adapter.ItemClickListener
import com.template.edit.resourceselector.adapter.MediaAdapter
import com.template.edit.resourceselector.filter.DisplayFilter
import com.template.edit.resourceselector.filter.ImageDisplayFilter
import com.template.edit.resourceselector.filter.ImageSelectableFilter
import com.template.edit.resourceselector.filter.SelectableFilter
import com.template.edit.resourceselector.format.InstanceFactory
import com.template.edit.resourceselector.loader.LocalResource
import com.template.edit.resourceselector.loader.LocalResourceFolder
import com.template.edit.resourceselector.presenter.ResourceSelectorPresenter
import com.template.edit.resourceselector.presenter.SelectorView
import com.template.edit.resourceselector.resource.AxisPosition
import com.template.edit.resourceselector.resource.ImageLoader
import com.template.edit.resourceselector.util.ResourceUtils
import com.template.edit.videoeditor.base.app.BaseActivityWrapper
import com.template.edit.videoeditor.bean.VideoEditOptions
import com.template.edit.videoeditor.dialog.VeLoadingDialog
import com.template.edit.videoeditor.input.ImageAutoScaleUtil
import com.template.edit.videoeditor.media.EffectRecordData
import com.template.edit.videoeditor.orangefilter.VenusSegmenter
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.util.BasicConfig
import com.template.util.DensityUtils
import com.template.util.FileUtil
import com.template.util.ScreenUtils
import com.template.util.StringUtil
import com.template.util.YYFileUtils
import com.template.util.bitmap.BitmapUtils
import com.template.util.http.download.DownloadMgr
import com.template.util.http.download.FileInfo
import com.template.util.image.IImageService
import com.template.util.log.MLog
import com.template.util.permission.PermissionCallback
import com.template.util.permission.PermissionUtils
import com.template.util.permission.RequestPermissionHelper
import com.template.util.recyclerview.GridItemDecoration
import com.template.util.taskexecutor.YYTaskExecutor
import com.template.util.toast.ToastUtil
import com.elbelix.template.api.MaterialListRepository
import com.zalsaza.api.transcode.MediaInfoUtils
import com.yy.biu.biz.main.home.repository.databean.PreProcessImage
import com.yy.biu.biz.main.home.repository.databean.PreProcessItem
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.util.Locale

import tv.athena.annotation.Subscribe
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import tv.athena.util.image.BitmapUtil
import tv.athena.util.toast.ToastUtils

@Route(path = "/themetemplate/template")
open class ThemePhotoActivity : BaseActivityWrapper(), SelectorView {

    /**
     * Set in initResourceViews and also handed to MediaAdapter. loadResourceItem drops a pick as
     * soon as any filter in this list refuses it.
     */
    private var selectableFilters: List<SelectableFilter>? = null
    private var folderTriangleView: ImageView? = null
    private var currFolderTv: TextView? = null
    private var folderRv: RecyclerView? = null
    private var folderBgView: View? = null
    private var folderLayout: FrameLayout? = null
    private var resourceRv: RecyclerView? = null
    private var noPhotoLayout: View? = null
    private var resourceAdapter: MediaAdapter? = null
    private var folderAdapter: FolderAdapter? = null
    /**
     * Sends local folders back through onFoldersLoaded. It is created in initPresenter and
     * released with detachView and onDestroy in onDestroy.
     */
    private var presenter: ResourceSelectorPresenter? = null
    private var selectFolderLayout: LinearLayout? = null
    private var tipsView: TextView? = null
    private var mTitleTv: TextView? = null

    @Autowired(name = "title")
    @JvmField
    var title: String = ""
    private var permissionHelper: RequestPermissionHelper? = null
    private var transformDisposable: Disposable? = null
    private var progressDialog: VeLoadingDialog? = null
    /**
     * Subscription of the prefetch started by downloadMaterial. processImage reads isDisposed to
     * decide whether it must still wait for the material download.
     */
    private var downloadDisposable: Disposable? = null
    private var navigationTask: Thread? = null
    /**
     * Holds the current pick. loadResourceItem overwrites it before each processImage call, and
     * gotoThemeMaterialActivity reads its path.
     */
    private var imageItem: ImageItem = ImageItem()
    /**
     * Collects the material-list request and every processing chain, so onDestroy can cancel them
     * together with clear.
     */
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Stays null until the list request returns code 0. If the user picks an image before then,
     * processImage skips preprocessing and navigates with no PreProcessItem.
     */
    private var materials: List<MaterialItem>? = null

    /**
     * Passed unchanged both to the material-list request and to ThemeMaterialActivity.
     */
    @Autowired(name = "type")
    @JvmField
    var materialType: String = "-1"

    @Autowired(name = "tips")
    @JvmField
    var guideTips: String = ""

    /**
     * Fractions from 0 to 1. updateTotalProgress turns them into one percentage, weighting
     * download 60 and processing 40.
     */
    private var downloadProgress = 0f
    private var processImageProgress = 0f

    /**
     * Copy of the first folder's resources, refreshed in onFoldersLoaded only when that first
     * folder changes.
     */
    private var localResourceList = ArrayList<LocalResource>()

    override fun getLayoutId(): Int {
        return R.layout.activity_theme_photo
    }

    enum class ImageFromType {
        FROM_LOCAL, FROM_AUTO, FROM_CAMERA
    }

    private var selectedImage: LocalResource? = null
    /**
     * The order of calls matters. inject must fill the routed fields before initPresenter and
     * preLoadMaterialList read them. initView must also find the folder views before a permission
     * grant builds the grids that use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_theme_photo)
        // Registers the @Subscribe method for AxisPosition events. onDestroy unregisters it.
        Sly.subscribe(this)
        this.overridePendingTransition(R.anim.slide_enter_from_bottom_fast, R.anim.activity_anim_null)
        initView()
        initPresenter()
        preLoadMaterialList(materialType)

        // Reports a statistics event each time the screen opens. The back button reports a second
        // event with a different code.
        val property = Property()
        HiidoSDK.instance().reportTimesEvent(0, "21000", "0001", property)
    }

    override fun onPause() {
        super.onPause()
    }

    private var musicRequestId = -1

    override fun onResume() {
        super.onResume()
        navigationTask?.run();
    }

    /**
     * Two permission paths start here. The helper asks for write and read storage and, on grant,
     * builds the grids and listeners. The check below either asks for read access alone, answered
     * in onRequestPermissionsResult, or loads albums at once. On M and later, albums are therefore
     * loaded only once read access is known.
     */
    private fun initPresenter() {
        requestStoragePermission()

        presenter = ResourceSelectorPresenter(
            this,
            supportLoaderManager,
            ResourceUtils.checkType(1),
            arrayListOf<DisplayFilter>(ImageDisplayFilter())
        )
        presenter!!.attachView(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isStoragePermissionGranted()) {
            requestReadStoragePermission()
        } else {
            loadAlbumData()
        }

    }

    /**
     * Only looks up the header, tips and folder-panel views. The media grid and both adapters are
     * created later, in initResourceViews, once storage access is granted.
     */
    private fun initView() {
        mTitleTv = findViewById(R.id.title_tv)
        currFolderTv = findViewById(R.id.curr_folder_tv)
        folderTriangleView = findViewById(R.id.triangle)
        folderBgView = findViewById(R.id.folder_bg_view)
        folderLayout = findViewById(R.id.folder_layout)
        folderRv = findViewById(R.id.folder_recycler_view)
        selectFolderLayout = findViewById(R.id.select_folder_layout)
        tipsView = findViewById(R.id.tips_view)

    }

    /**
     * Requests page 1 with a page size of 999 for the given type, fetched on the io scheduler and
     * observed on the main thread. Only a response with code 0 is used, and its first material is
     * downloaded straight away so it can be ready when a photo is picked. Failures are only
     * logged, which leaves materials null.
     */
    private fun preLoadMaterialList(type: String) {
        KLog.i("ThemePhotoActivity", "preLoadMaterialList : $type")
        mCompositeDisposable.add(
            MaterialListRepository.getMaterialList(1, 999, type, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    KLog.d(
                        "ThemePhotoActivity",
                        "preLoadMaterialList success totalCount: ${response.data?.totalCount}, totalPageCount: ${response.data?.totalPageCount}, lisSize: ${response.data?.list?.size}, type: $type"
                    )
                    if (response.code == 0) {
                        materials = response.data.list
                        if (materials != null && materials!!.isNotEmpty()) {
                            val material = materials!![0]
                            downloadMaterial(material)
                        }
                    }
                }, Consumer {
                    KLog.e("ThemePhotoActivity", "preLoadMaterialList failed")
                }, Action {
                    KLog.d("ThemePhotoActivity", "preLoadMaterialList complete")
                }, Consumer<Disposable> {
                })
        )
    }

    /**
     * No observeOn is set, so progress arrives on an io thread and updateProgress posts the dialog
     * change to the main thread. mProgress is a percentage, so 50 becomes 0.5 in downloadProgress.
     */
    private fun downloadMaterial(material: MaterialItem) {
        KLog.i("ThemePhotoActivity", "preDownloadMaterial")
        // 预下载模板素材
        downloadDisposable = getDownloadObserver(material)
            .subscribe(Consumer<FileInfo> { info ->
                downloadProgress = info.mProgress / 100f
                updateTotalProgress()
                KLog.d("debug_test", "download progress " + info.mProgress)
                KLog.i("ThemePhotoActivity", "preDownloadMaterial progress " + info.mProgress)
            }, Consumer {
                KLog.e("ThemePhotoActivity", "preDownloadMaterial error")
            })
    }

    /**
     * Used both for the prefetch and in processImage. There it makes a second subscription for the
     * same material URL and path while the prefetch is unfinished.
     */
    private fun getDownloadObserver(material: MaterialItem): Observable<FileInfo> {
        return DownloadMgr.getIns()
            .downloadWithProgress(material.resourceURL(), material.resourcePath(), true)
            .subscribeOn(Schedulers.io())
    }


    /**
     * Cancels the transform, the prefetch and every chain held in mCompositeDisposable, and
     * detaches the presenter after unregistering from Sly.
     */
    override fun onDestroy() {
        super.onDestroy()
        Sly.unSubscribe(this)
        presenter?.let {
            it.detachView()
            it.onDestroy()
        }
        presenter = null
        transformDisposable?.dispose()
        downloadDisposable?.dispose()
        mCompositeDisposable.clear()
    }

    /**
     * The helper is created once and kept, so onActivityResult can forward results to it. Denial
     * shows a toast and closes the screen. A grant builds the grids and listeners, which
     * onRequestPermissionsResult can also do.
     */
    private fun requestStoragePermission() {
        if (permissionHelper == null) {
            permissionHelper = RequestPermissionHelper(this)
        }
        permissionHelper!!.requestPermissionsWithCallback(object : PermissionCallback {
            override fun hasPermission() {
                initResourceViews()
                initListeners()
            }

            override fun noPermission() {
                ToastUtil.showToast(R.string.no_permission_to_access_external_storage)
                finish()
            }
        }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
    }


    /**
     * Request code 100 is the camera screen launched by toCamera. The first recorded path replaces
     * the path in a copy of adapter item 0, and the copy goes through loadResourceItem with
     * isCamera true, which marks it FROM_CAMERA. Every result, including code 100, is then
     * forwarded to the permission helper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100)
        {
            if (data == null) return
            val recodeData = data.extras?.getSerializable("recode_data") as? EffectRecordData
            // A missing record and a null or empty list both end with the same error toast and no
            // navigation.
            if (recodeData?.videoList == null) {
                KLog.e("ThemePhotoActivity", "EffectRecordActivity没有拍摄文件路径")
                ToastUtil.showToast(R.string.publish_error_btn)
                return
            }
            val videoList = recodeData.videoList
            if (videoList?.isEmpty() ?: true) {
                KLog.e("ThemePhotoActivity", "EffectRecordActivity没有拍摄文件路径")
                ToastUtil.showToast(R.string.publish_error_btn)
                return
            }
            val path = recodeData.videoList?.getOrNull(0)
            // Item 0 only serves as a template for the copy. If the grid is still empty, the
            // captured file is ignored.
            val mediadata = resourceAdapter?.getItem(0)
            if (mediadata != null) {
                mediadata.copy().let {
                    it.path = path
                    loadResourceItem(it, 0, "", true)
                }
            }
        }
        permissionHelper?.onActivityResult(requestCode, resultCode, data)
    }

    private fun loadAlbumData() {
        presenter?.loadData()
    }

    /**
     * Checks read access only. Write access is requested through the helper in
     * requestStoragePermission.
     */
    private fun isStoragePermissionGranted(): Boolean {
        return PermissionChecker.checkSelfPermission(
            BasicConfig.getInstance().appContext,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        ) ==
                PermissionChecker.PERMISSION_GRANTED
    }

    /**
     * The request code 1 is not compared in onRequestPermissionsResult, which matches on
     * permission names instead.
     */
    private fun requestReadStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), 1)
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Matches a result holding read storage alone, or read storage in either slot of a
        // two-permission result. Any other result is passed to super and otherwise ignored.
        if (permissions.size === 1 && permissions[0] == android.Manifest.permission.READ_EXTERNAL_STORAGE
            || permissions.size === 2
            && (permissions[0] == android.Manifest.permission.READ_EXTERNAL_STORAGE || permissions[1] == android.Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            // On grant, this repeats the view and listener setup and then loads albums. On denial,
            // the dialog offers to open the system settings page.
            if (isStoragePermissionGranted()) {
                initResourceViews()
                initListeners()
                loadAlbumData()
            } else {
                showNeedPermissionDialog()
            }
        }
    }

    private fun showNeedPermissionDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.rs_no_permission_to_access_external_storage)
            .setPositiveButton(
                R.string.rs_go_and_set,
                { _, _ ->
                    gotoSelfDetailPage()
                })
            .show()
    }

    /**
     * Opens this app's details page in system settings, addressed by package name. If starting the
     * activity throws, the exception is only printed.
     */
    fun gotoSelfDetailPage() {
        try {
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the 4-column media grid with 2 dp gaps and no outer edges, then the vertical folder
     * list with a divider as wide as the screen and 1 px high. Both adapters share one
     * ImageSelectorLoader instance. noPhotoLayout is only looked up here.
     */
    private fun initResourceViews() {
        resourceRv = findViewById(R.id.res_recycler_iew)
        // InstanceFactory creates the loader from its class. A null result aborts with this
        // exception, whose message asks for a public class with a public empty constructor.
        var imageLoader = InstanceFactory.create(ImageSelectorLoader::class.java)
            ?: throw RuntimeException(
                "Unable to instantiate ImageLoader " + ImageSelectorLoader::class.java.toString()
                        + ": make sure class name exists, is public, and has an empty constructor that is public"
            )
        //当素材选择图片模版的时，默认使用 自定义 ImageSelectorLoader
        selectableFilters = listOf<SelectableFilter>(ImageSelectableFilter())
        // The adapter and the filters both receive a one-element list holding the current value of
        // selectedImage.
        resourceAdapter = MediaAdapter(this, imageLoader, listOf(selectedImage), selectableFilters, true)
        resourceAdapter!!.setRecyclerView(resourceRv)
        var layoutManager = GridLayoutManager(this, 4)
        resourceRv!!.layoutManager = layoutManager
        val itemDecoration = GridItemDecoration(DensityUtils.dip2px(2.0f), 0)
        itemDecoration.setShowTopBottomEdge(false)
        itemDecoration.setShowLeftRightEdge(false)
        resourceRv!!.addItemDecoration(itemDecoration)
        resourceRv!!.adapter = resourceAdapter

        onInitView()
        initTips()

        folderAdapter = FolderAdapter(this, imageLoader)
        folderRv!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val divideDrawable = ContextCompat.getDrawable(this, R.drawable.mp_folder_item_divider)

        divideDrawable?.setBounds(0, 0, resources.displayMetrics.widthPixels, 1)
        if (divideDrawable != null) {
            divider.setDrawable(divideDrawable)
        }
        folderRv!!.addItemDecoration(divider)
        folderRv!!.adapter = folderAdapter

        noPhotoLayout = findViewById<RelativeLayout>(R.id.no_photo_layout)

    }

    override fun onInitView() {
        super.onInitView()
    }


    /**
     * INVISIBLE rather than GONE keeps the tips row's space, so the layout does not shift when no
     * tips were routed in.
     */
    fun initTips() {
        if (!StringUtil.isEmpty(guideTips)) {
            tipsView?.text = guideTips
        } else {
            tipsView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Needs resourceAdapter and folderAdapter, so it must run after initResourceViews. Both
     * permission-grant paths call the two in that order.
     */
    private fun initListeners() {
        findViewById<View>(R.id.btn_back).setOnClickListener {
            finish()
            val property = Property()
            HiidoSDK.instance().reportTimesEvent(0, "21000", "0002", property)
        }
        selectFolderLayout!!.setOnClickListener {
            if (isFolderLayoutShowing()) {
                hideFolderLayout()
            } else {
                showFolderLayout()
            }
        }
        folderLayout!!.setOnClickListener {
            hideFolderLayout()
        }
        resourceAdapter!!.setItemClickListener(object : ItemClickListener() {
            override fun onItemClick(view: View, position: Int, failedUrl: SparseArray<String>) {
                // Index 0 is treated as the camera cell and never as a file, which is also why
                // loadResourceItem never removes position 0.
                if (position==0){
                    toCamera()//跳入拍摄页面
                    return
                }
                if (resourceAdapter!!.getItem(position) == null) {
                    return
                }
                // 判断素材文件是否被删除
                val localResource = resourceAdapter!!.getItem(position)
                // A file deleted since the scan is removed from the grid instead of being opened.
                if (!FileUtil.checkIfFileExists(localResource!!.path)) {
                    resourceAdapter?.remove(position)
                    return
                }

                if(position<0 || position >= resourceAdapter!!.itemCount)return

                val selectResItem = resourceAdapter!!.getItem(position)
                // The string stored in failedUrl for this position, or an empty one when there is
                // none, is passed on. loadResourceItem rejects the pick when its path contains
                // that string.
                val s = if (!TextUtils.isEmpty(failedUrl.get(position))) failedUrl.get(position) else ""
                loadResourceItem(selectResItem!!, position,s)
            }
        })

        // Choosing a folder replaces the grid data and the header text, marks that folder as
        // selected and closes the panel.
        folderAdapter!!.setClickListener(object : ItemClickListener() {
            override fun onItemClick(
                view: View,
                position: Int,
                failedUrl: SparseArray<String>
            ) {
                if(position<0 || position >= folderAdapter!!.itemCount)return

                val localResourceFolder = folderAdapter!!.getFolder(position)
                folderAdapter!!.setSelectedFolder(localResourceFolder)
                resourceAdapter!!.setData(localResourceFolder.resourceList)
                currFolderTv!!.text = localResourceFolder.name
                hideFolderLayout()
            }
        })
    }

    /**
     * Receives AxisPosition events through Sly and redraws only the grid cell at that position.
     */
    @Subscribe
    fun onReourceSelectorUpdateItemEvent(axisPositon: AxisPosition?) {
        axisPositon?.let {
            resourceAdapter!!.notifyItemChanged(it.position)
        }
    }

    /**
     * Asks for the front camera with switching allowed, a 544 by 960 output named temp.jpg, and
     * speed 1. It routes to the recorder with request code 100, so onActivityResult receives the
     * capture.
     */
    private fun toCamera() {
        val cameraInfo = InputBean.CameraInfo()
        cameraInfo.frontCamera = true
        cameraInfo.switchCamera = true
        cameraInfo.enableShadow = false
        cameraInfo.outputWidth = 544
        cameraInfo.outputHeight = 960
        cameraInfo.speed = 1.0f
        cameraInfo.effectPath = "NORMAL_EFFECT"
        cameraInfo.outputPath = "temp.jpg"

        val inputBean = InputBean()
        inputBean.type = "open_camera"
        inputBean.multiCameraInfo = arrayListOf<InputBean.CameraInfo>(cameraInfo)

        // 申请相机和存储读写权限
        val permissions = arrayListOf<String>(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
        PermissionUtils.permission(true, *permissions.toTypedArray())
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(list: MutableList<String>?) {
                    // Comparing sizes treats a partial grant as a refusal. Only all three
                    // permissions lead to navigation; anything less opens the manual settings
                    // dialog.
                    if (list != null && list.size == permissions.size) {
                        ARouter.getInstance()
                            .build("/MaterialCamera/record")
                            .withSerializable("input_bean", inputBean)
                            .withString("tabType", "theme")
                            .navigation(this@ThemePhotoActivity, 100)
                    } else {
                        val requestPermissionHelper = RequestPermissionHelper(this@ThemePhotoActivity)
                        requestPermissionHelper.showManualSettingsDialog()
                    }

                }

                override fun onDenied(
                    grantedList: MutableList<String>?,
                    deniedList: MutableList<String>?
                ) {
                    val requestPermissionHelper = RequestPermissionHelper(this@ThemePhotoActivity)
                    requestPermissionHelper.showManualSettingsDialog()
                }
            })
            .request()
    }



    /**
     * A null folder name is shown as empty text.
     */
    private fun onFolderSelected(folderName: String?, resourceList: List<LocalResource>) {
        currFolderTv!!.text = folderName ?: ""
        resourceAdapter!!.setData(resourceList)
    }

    /**
     * Checks run in this order and stop at the first failure: the file still exists, and every
     * selectable filter accepts it. Then the path must not contain failedUrl, and the size must
     * not exceed 1000*1024*1000 = 1,024,000,000 bytes. Last comes a codec check for .mp4 files or
     * a dimension check for any other file. A passing item is stored in imageItem and processImage
     * starts.
     */
    private fun loadResourceItem(localResource: LocalResource,position: Int,failedUrl:String,isCamera:Boolean=false) {
        if (!FileUtil.checkIfFileExists(localResource.path)) {
            ToastUtil.showToast(R.string.publish_error_btn)
            // Position 0 is the camera cell or a camera capture, so it is never removed from the
            // grid.
            if (position!=0)
                resourceAdapter?.remove(position)
            return
        }

        if (selectableFilters != null && selectableFilters!!.size > 0) {
            for (filter in selectableFilters!!) {
                if (!filter.selectable(this, listOf(selectedImage), localResource, 0)) {
                    return
                }
            }
        }

        // This check is skipped when failedUrl is empty.
        if(!TextUtils.isEmpty(failedUrl) && localResource.path.contains(failedUrl))
        {
            ToastUtils.showToast(R.string.resource_not_valid);
            return;
        }

        if(localResource.fileLength>1000*1024*1000)
        {
            ToastUtils.showToast(R.string.resource_not_valid);
            return;
        }
        KLog.w("ThemePhotoActivity", "support = ${localResource.path}")
        if(isVideo(localResource.path)) {
            if (!videoCodecSupport(localResource.path)) {
                ToastUtils.showToast(R.string.resource_not_valid);
                return;
            }
        }else {
            val obtainBitmapRects = BitmapUtil.obtainBitmapRects(localResource.path)
            // Rejects only when both sides exceed 5000 or when either side is 0. So 6000 by 4000
            // passes, while 6000 by 5200 fails, as does any zero in either slot.
            if ((obtainBitmapRects[0] > 5000 && obtainBitmapRects[1] > 5000)
                || (obtainBitmapRects[0] == 0 || obtainBitmapRects[1] == 0)
            ) {
                ToastUtils.showToast(R.string.resource_not_valid);
                return;
            }
        }

        // imageItem holds this copy rather than the adapter's own item.
        val selectedResource = localResource.copy()

        imageItem.image = selectedResource
        imageItem.selected = false
        imageItem.type = if (isCamera)ImageFromType.FROM_CAMERA else ImageFromType.FROM_LOCAL

        processImage()
    }

    /**
     * A null media info gives false through the final == true comparison. Otherwise the video
     * codec must be present and start with h264 or mpeg, and neither dimension may exceed 3000.
     * The audio codec must be null or contain aac or mp3, so an h264 file with opus audio fails.
     */
    private fun videoCodecSupport(path: String): Boolean {
        //检查文件是否能用
        return MediaInfoUtils.getMediaInfo(path, false)?.let {
            if (TextUtils.isEmpty(it.videoCodecName)) return false
            if (it.width > 3000 || it.height > 3000) return false

            //时长超出一小时的视频不能用
            if (it.duration > 3600) return false

            //视频编码只支持H264和MPEG，音频编码只支持AAC和MP3
            (it.videoCodecName.startsWith("h264") || it.videoCodecName.startsWith("mpeg")) && ((it.audioCodecName == null) || it.audioCodecName.contains("aac") || it.audioCodecName.contains(
                "mp3"))
        } == true
    }

    /**
     * Only a .mp4 suffix, in any letter case, counts as video. Every other file, and a null path,
     * takes the image checks in loadResourceItem.
     */
    private fun isVideo(path: String?) = path?.toLowerCase()?.endsWith(".mp4") ?: false

    /**
     * Created once and not cancellable by the user. It is shown only when it is not already
     * showing; a failure to show is logged, and processing goes on without the dialog.
     */
    fun showProgress() {
        if (progressDialog == null) {
            progressDialog =
                VeLoadingDialog.newInstance(ScreenUtils.getInstance().dip2px(0f))
            progressDialog!!.setCancelable(false)
        }
        if (!progressDialog!!.isShowing) {
            try {
                progressDialog!!.show(this, "ThemePhotoActivity")
            } catch (e: Exception) {
                MLog.debug("ThemePhotoActivity", e.toString())
            }
        }
    }

    /**
     * Callers include io threads as well as the main thread, so calls from other threads post the
     * title change. Nothing happens while the dialog is hidden.
     */
    fun updateProgress(percentage: Int) {
        if (progressDialog != null && progressDialog?.isShowing == true) {
            if (YYTaskExecutor.isMainThread()) {
                progressDialog!!.title = "${percentage}%"
            } else {
                YYTaskExecutor.postToMainThread(Runnable {
                    progressDialog!!.title = "${percentage}%"
                })
            }
        }
    }

    fun dismissProgress() {
        progressDialog?.run { if (isShowing) dismiss() }
    }


    /**
     * Without a material, this navigates at once with no preprocessing. Otherwise concat first
     * runs image processing and then, if the prefetch is still running, a second download of the
     * same material. Next events are ignored: completion navigates with the filled PreProcessItem,
     * and any error navigates with null.
     */
    protected open fun processImage() {
        var material: MaterialItem? = null
        materials?.let { if (it.isNotEmpty()) material = it[0] }
        if (material != null) {

            showProgress()

            val item = PreProcessItem()
            item.item = material
            item.processedImages = mutableListOf()

            // imageItem.image was set by loadResourceItem just before this method was called.
            val imageFilePath = imageItem.image!!.path

            val list = arrayListOf<Observable<FileInfo>>()
            //处理图片素材
            list.add(processImageObservable(imageFilePath, material!!, item))

            // 素材仍在下载时，等待下载完成
            if (downloadDisposable?.isDisposed == false) {
                list.add(getDownloadObserver(material!!))
            }
            mCompositeDisposable.add(Observable.concat(list)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                    gotoThemeMaterialActivity(null)
                    KLog.d("debug_test", "error")
                }, {
                    gotoThemeMaterialActivity(item)
                    KLog.d("debug_test", "end")
                })
            )
        } else {
            gotoThemeMaterialActivity(null)
        }
    }


    /**
     * Closes the dialog first. It then passes the picked path, the type, the whole material list
     * and the preprocessing result, which is null when there was no material or processing failed.
     */
    fun gotoThemeMaterialActivity(preItem: PreProcessItem?) {
        dismissProgress()
        ThemeMaterialActivity.launch(
            this,
            imageItem.image!!.path,
            materialType,
            materials as MutableList<MaterialItem>?,
            preItem
        )
    }

    /**
     * Processing at 0.8 with the download at 0.5 shows 32 + 30 = 62%. With the download already
     * done, processing steps of 0.2, 0.4, 0.8 and 1 show 68, 76, 92 and 100%.
     */
    fun updateTotalProgress() {
        updateProgress((processImageProgress * 40f + downloadProgress * 60f).toInt())
    }

    /**
     * The first progress step runs on the caller's thread as soon as the observable is built,
     * before anyone subscribes, while the body runs on io. Output goes into a new folder under the
     * disk cache, named by the current time in milliseconds. On success, one FileInfo for that
     * folder at 100 is emitted.
     */
    private fun processImageObservable(
        imageFilePath: String,
        item: MaterialItem,
        preItem: PreProcessItem
    ): Observable<FileInfo> {
        processImageProgress = 0.2f
        updateTotalProgress()
        return Observable.create<FileInfo> {
            KLog.d("debug_test", "process image begin")
            val filePath = String.format(
                Locale.US,
                "%s%s%s",
                FileUtil.getDiskCacheDir(this),
                File.separator,
                System.currentTimeMillis()
            )
            val deviceRoot = File(filePath)
            deviceRoot.mkdirs()
            processImageProgress = 0.4f
            updateTotalProgress()

            // Only the first input of type image is processed. A template without one completes
            // with no processed images, and navigation still receives the item.
            val imageInput = item.inputList.find { bean ->
                bean.type.equals("image")
            }
            if (imageInput == null) {
                it.onComplete()
                return@create
            }

            // The template's relative path is reused under the new folder, so the file name and
            // extension come from the template, and saveBitmap picks PNG or JPEG from that
            // extension.
            val targetPath = "${deviceRoot.absolutePath}/${imageInput.path}"

            // An image whose size differs from the template's is scaled with fill-center to
            // exactly that size. An exact match is instead decoded with its longer side capped at
            // 1500 and then written out.
            if (shouldScaleImage(imageFilePath, imageInput)) {
                ImageAutoScaleUtil.scaleImage(
                    Uri.fromFile(File(imageFilePath)),
                    targetPath,
                    getTargetSize(imageInput).first,
                    getTargetSize(imageInput).second,
                    ImageAutoScaleUtil.FILL_MODE.FILL_CENTER
                )
            } else {

                val bitmap = loadScaledBitmapInternal(imageFilePath, 1500)
                if (bitmap == null) {
                    // A decode failure ends the chain with an error, so processImage navigates
                    // without preprocessing.
                    if (!it.isDisposed) it.onError(IllegalStateException("image decode failed"))
                    return@create
                }

                bitmap?.let { saveBitmap(it, targetPath) }
            }
            // The first entry pairs the template's path with the file just written.
            preItem.processedImages!!
                .add(PreProcessImage(imageInput.path, targetPath))
            processImageProgress = 0.8f
            updateTotalProgress()
            // Venus 分割逻辑
            // 生成分割图
            if (hasVenusSegments(imageInput)) {
                // Segment entries are appended after the main image, so processedImages always
                // lists the main image first.
                val segments = saveSegmentationImage(
                    deviceRoot.absolutePath, imageInput
                )
                preItem.processedImages!!
                    .addAll(segments)
            }

            processImageProgress = 1f
            updateTotalProgress()
            KLog.d("debug_test", "process image end")
            // Emitted just before onComplete. processImage ignores this value, and only completion
            // triggers navigation.
            it.onNext(FileInfo(deviceRoot, 100, true, ""))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 是否有分割图信息
     */
    private fun hasVenusSegments(bean: InputBean): Boolean {
        return bean.multiVenusSegment.size > 0
    }

    /**
     * For each segment entry, the written main image is segmented with that entry's config and
     * saved to the entry's venusSegment path under inputPath. A null segmentation result is
     * replaced by a 100 by 100 bitmap. Only a real result with a skyOfanim name also creates and
     * fills that sky file, whose entry is listed before its segment entry.
     */
    private fun saveSegmentationImage(
        inputPath: String,
        bean: InputBean
    ): List<PreProcessImage> {
        // Venus 分割逻辑
        // 生成分割图
        val segmentImages = mutableListOf<PreProcessImage>()
        bean.multiVenusSegment.forEach {
            // Built from inputPath and the input's path, the same pieces targetPath was built from
            // in processImageObservable.
            val originImagePath = VideoEditOptions.getResAbsolutePath(inputPath, bean.path)
            val segmentImagePath =
                VideoEditOptions.getResAbsolutePath(inputPath, it.venusSegment)!!
            var segmentBitmap =
                VenusSegmenter.getInstance(BasicConfig.getInstance().appContext, it.venusConfig())
                    .segmentFile(originImagePath)
            if (segmentBitmap == null) {
                segmentBitmap = BitmapUtils.createBitmap(
                    -0x1,
                    100,
                    100
                )
            } else if (!StringUtil.isEmpty(it.skyOfanim)) {
                val skyAnimFile = VideoEditOptions.getResAbsolutePath(inputPath, it.skyOfanim)!!
                // The sky file is created first, then filled by applyTranslateOffset using the
                // input's height and the segment bitmap.
                YYFileUtils.createFile(skyAnimFile)
                VenusSegmenter.SkySegmenter.applyTranslateOffset(
                    bean.height,
                    segmentBitmap, skyAnimFile
                )
                segmentImages.add(PreProcessImage(it.skyOfanim, skyAnimFile))
            }
            // Saved in every case, the placeholder included, so each segment path the template
            // names gets a file.
            saveBitmap(segmentBitmap, segmentImagePath)
            // 分割结果添加静态图路径和动态图路径
            segmentImages.add(PreProcessImage(it.venusSegment, segmentImagePath))
        }
        return segmentImages.toList()
    }


    /**
     * Reads the image bounds first, then asks Glide for RGB_565 with both caches off. The longer
     * side is capped at maxWidth while the ratio is kept. With 1500, a 3000x2000 image becomes
     * 1500x1000 and a 2000x4000 image becomes 750x1500. A 1000x800 image, or one whose bounds read
     * as 0, loads at natural size.
     */
    private fun loadScaledBitmapInternal(imageFilePath: String, maxWidth: Int): Bitmap? {
        val imageTarget: RequestBuilder<Bitmap> =
            Glide.with(BasicConfig.getInstance().appContext)
                .asBitmap()
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(imageFilePath)

        var imageBitmap: Bitmap? = null
        var reqWid = 0
        var reqHei = 0
        if (maxWidth > 0) {
            val ops: BitmapFactory.Options = BitmapFactory.Options()
            FileInputStream(imageFilePath).use { inputStream ->
                ops.inJustDecodeBounds = true
                BitmapFactory.decodeStream(inputStream, null, ops)
            }
            if (ops.outHeight == 0 || ops.outWidth == 0) {
                reqWid = 0
                reqHei = 0
            } else {
                val ratio = ops.outWidth.toFloat() / ops.outHeight
                if (ratio >= 1 && ops.outWidth > maxWidth) {
                    reqWid = maxWidth
                    reqHei = (reqWid / ratio).toInt()
                } else if (ratio <= 1 && ops.outHeight > maxWidth) {
                    reqHei = maxWidth
                    reqWid = (reqHei * ratio).toInt()
                } else {
                    reqWid = 0
                    reqHei = 0
                }
            }
        }
        try {
            // The get calls below block until Glide finishes decoding, so this method has to run
            // off the main thread; here it runs on the io scheduler. Any failure leaves the result
            // null, and the caller then ends processing with an error.
            if (reqWid != 0 && reqHei != 0) {
                // get() blocks until Glide finishes decoding, so this method has to run off the
                // main thread; here it runs on the io scheduler. Any failure leaves the result
                // null, and the caller then ends processing with an error.
                imageBitmap = imageTarget.submit(reqWid, reqHei).get()
            } else {
                imageBitmap = imageTarget.submit().get()
            }
        } catch (e: Exception) {
        }
        return imageBitmap
    }

    /**
     * 保存bitmap为文件
     */
    private fun saveBitmap(bitmap: Bitmap, filePath: String) {
        // Any existing file is deleted first, and missing parent folders are created. A .png
        // suffix in any letter case selects PNG; any other path is written as JPEG, both at
        // quality 98.
        FileUtil.deleteFile(filePath)
        FileUtil.createParentDirectoryIfNeeded(filePath)

        if (filePath.toLowerCase().endsWith(".png")) {

            BitmapUtils.saveBitmap(
                bitmap, filePath,
                98, Bitmap.CompressFormat.PNG
            )
        } else {
            BitmapUtils.saveBitmap(
                bitmap, filePath,
                98, Bitmap.CompressFormat.JPEG
            )
        }
    }

    /**
     * 图片是否需要缩放
     */
    fun shouldScaleImage(imageFilePath: String, bean: InputBean): Boolean {
        // Decodes only the bounds of the image. Any mismatch with getTargetSize means scaling: for
        // a 720x1280 target, a 720x1280 photo returns false and a 1080x1920 photo returns true.
        // Without a template size the target is 0x0, which an image with readable bounds never
        // matches.
        val ops: BitmapFactory.Options = BitmapFactory.Options()
        FileInputStream(imageFilePath).use { inputStream ->
            ops.inJustDecodeBounds = true
            BitmapFactory.decodeStream(inputStream, null, ops)
        }
        val width = getTargetSize(bean).first
        val height = getTargetSize(bean).second
        return !(width.toInt() == ops.outWidth && height.toInt() == ops.outHeight)
    }

    /**
     * Returns the template's size only when both width and height are positive. Otherwise both
     * come back as 0, so 720 and 0 give 0x0.
     */
    fun getTargetSize(bean: InputBean): Pair<Float, Float> {
        var width = 0
        var height = 0
        if (bean.width > 0 && bean.height > 0) {
            width = bean.width
            height = bean.height
        }

        return Pair(width.toFloat(), height.toFloat())
    }

    /**
     * Shows the panel, fades in the backdrop, slides the list in from the top and turns the arrow
     * 180 degrees. isFolderLayoutShowing relies on the visibility set here.
     */
    private fun showFolderLayout() {
        folderLayout!!.visibility = View.VISIBLE
        val alphaAnim = AnimationUtils.loadAnimation(this@ThemePhotoActivity, R.anim.rs_alpha_in)
        folderBgView!!.startAnimation(alphaAnim)
        val topAnim =
            AnimationUtils.loadAnimation(this@ThemePhotoActivity, R.anim.rs_slide_in_from_top)
        folderRv!!.startAnimation(topAnim)
        folderTriangleView!!.rotation = 180f
    }

    /**
     * The same listener is set on both animations, so the panel becomes GONE when the first of
     * them ends. Until then, isFolderLayoutShowing still reports the panel as open.
     */
    private fun hideFolderLayout() {
        val listener = object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                folderLayout!!.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        }
        val alphaAnim = AnimationUtils.loadAnimation(this@ThemePhotoActivity, R.anim.rs_alpha_out)
        alphaAnim.setAnimationListener(listener)
        folderBgView!!.startAnimation(alphaAnim)
        val topAnim =
            AnimationUtils.loadAnimation(this@ThemePhotoActivity, R.anim.rs_slide_out_to_top)
        topAnim.setAnimationListener(listener)
        folderRv!!.startAnimation(topAnim)
        folderTriangleView!!.rotation = 0f
    }


    private fun isFolderLayoutShowing(): Boolean {
        return folderLayout != null && folderLayout!!.visibility == View.VISIBLE
    }

    /**
     * Ignores a null or empty result. Once a folder is selected, an empty first folder with path
     * com.media.all is also ignored, which keeps the current grid. Grid, header, localResourceList
     * and folder list are refreshed only on the first load or when the first folder's path differs
     * from the selected one. A reload with the same first folder leaves them all unchanged.
     */
    override fun onFoldersLoaded(folder: List<LocalResourceFolder>?) {
        if (folder == null || folder.isEmpty()) {
            KLog.i("ThemePhotoActivity", "error setData, because folder.size || folder.resource.size is empty")
            return
        }
        val selectedFolder = folderAdapter!!.selectedFolder
        if (selectedFolder != null && folder[0].path == "com.media.all" && folder[0].resourceList.size == 0) {
            KLog.i("ThemePhotoActivity", "error setData, com.media.all is empty ")
            return
        }

        // 第一次或者文件夹列表更新后首个文件夹发生改变
        if (selectedFolder == null || selectedFolder.path != folder[0].path) {
            if (folder.size > 0) {
                val localResourceFolder = folder[0]
                onFolderSelected(localResourceFolder.name, localResourceFolder.resourceList)
                localResourceList.clear()
                localResourceList.addAll(folder[0].resourceList)
                folderAdapter!!.setFolders(folder, selectedFolder)
            }
        }
    }

    /**
     * Answers the SelectorView check with the activity's own destroyed state.
     */
    override fun isInvalid(): Boolean {
        return isDestroyed
    }

    /**
     * Back first closes an open folder panel and leaves the screen only on the next press.
     */
    override fun onBackPressed() {
        if (isFolderLayoutShowing()) {
            hideFolderLayout()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * An inner class, so each instance keeps a reference to the activity. loadResourceItem resets
     * selected to false on every pick, and type separates camera captures from gallery picks.
     */
    inner class ImageItem {
        var image: LocalResource? = null
        var selected = false
        var type: ImageFromType = ImageFromType.FROM_LOCAL
    }

    /**
     * A nested class, not inner, with an implicit public no-argument constructor, which
     * InstanceFactory needs. Images load through the IImageService found through Axis; if none is
     * found, the view is left untouched.
     */
    class ImageSelectorLoader : ImageLoader {

        override fun displayImage(context: Context, path: String, imageView: ImageView) {
            Axis.getService(IImageService::class.java)?.universalLoadUrl(
                path,
                imageView,
                0, -1
            )
        }
    }

    companion object


}
