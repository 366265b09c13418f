/*
 * Reads the material and its entry data from the extras that createBundle writes, and splits the
 * material's inputs into image and music inputs. The user picks photos in a four-column album
 * grid. The presenter loads local pictures as folders, and the first folder fills the grid. Taps
 * go through onImageClick, which keeps mSelectedImages, the list the adapter was handed, at most
 * minChooseNum long. A music pick comes back in onActivityResult as musicPath. Subclasses supply
 * onConfirmButtonClick and may queue a navigation with setNavigationTask, which runs on the next
 * resume.
 */
package com.template.list.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.template.edit.resourceselector.adapter.ItemClickListener
import com.template.edit.resourceselector.adapter.MediaAdapter
import com.template.edit.resourceselector.filter.DisplayFilter
import com.template.edit.resourceselector.filter.ImageDisplayFilter
import com.template.edit.resourceselector.loader.LocalResource
import com.template.edit.resourceselector.loader.LocalResourceFolder
import com.template.edit.resourceselector.presenter.ResourceSelectorPresenter
import com.template.edit.resourceselector.presenter.SelectorView
import com.template.edit.resourceselector.resource.AxisPosition
import com.template.edit.resourceselector.resource.ImageLoader
import com.template.edit.videoeditor.base.app.BaseActivityWrapper
import com.template.edit.videoeditor.media.IMediaPicker
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.util.FileUtil
import com.template.util.image.IImageService
import com.template.util.widget.dialog.ProgressLoadingDialog
import io.reactivex.disposables.CompositeDisposable
import tv.athena.annotation.Subscribe
import tv.athena.core.axis.Axis

/**
 * Base of the screens that make a material from the user's own photos: an album grid to choose
 * as many photos as the material has image inputs, an optional music choice, and a confirm
 * button whose work the subclass does in onConfirmButtonClick.
 */
abstract class MaterialEditBaseActivity : BaseActivityWrapper(), SelectorView {

    /**
     * These are filled from the extras in onInitData; a missing extra leaves the default.
     */
    protected var materialItem: MaterialItem? = null
    protected var listPos = 0
    protected var fromFlag = 0
    protected var from = 0
    protected var tabType = ""

    /** Photos in the order they were chosen; the n-th goes to the n-th image input. */
    protected val mSelectedImages = ArrayList<LocalResource>()
    /**
     * Holds only the material's image inputs; its size sets minChooseNum.
     */
    protected var materialInputImage: List<InputBean> = ArrayList()
    protected var materialMusicBeans: List<InputBean>? = null
    /**
     * Set by a music pick; stays null when none was picked.
     */
    protected var musicPath: String? = null
    /**
     * The most photos that can be chosen, never below 1.
     */
    protected var minChooseNum = 1
    protected var multiTipsTv: TextView? = null
    protected var processProgressDialog: ProgressLoadingDialog? = null
    /**
     * Disposed in onDestroy, together with everything added to it.
     */
    protected val compositeDisposable = CompositeDisposable()

    /** A navigation held back while the app was in the background; it runs on the next resume. */
    private var navigationTask: Runnable? = null
    private var presenter: ResourceSelectorPresenter? = null
    private var resourceAdapter: MediaAdapter? = null

    override fun getLayoutId(): Int = R.layout.material_edit_base_activity

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        intent.extras?.let {
            materialItem = it.getSerializable(EXT_MATERIAL_ITEM) as? MaterialItem
            listPos = it.getInt(EXT_LIST_POSITION)
            fromFlag = it.getInt(EXT_FROM_FLAG)
            from = it.getInt(EXT_FROM)
            tabType = it.getString(EXT_TAB_TYPE) ?: ""
        }
        val inputs = materialItem?.inputList ?: emptyList<InputBean>()
        materialInputImage = inputs.filter { it.type == InputBean.TYPE_IMAGE }
        materialMusicBeans = inputs.filter { it.type == InputBean.TYPE_MUSIC }
        // Three image inputs give 3. None gives 1, so the grid still allows one photo.
        minChooseNum = Math.max(1, materialInputImage.size)
    }

    override fun onInitView() {
        super.onInitView()
        multiTipsTv = findViewById(R.id.multi_tips_tv)
        multiTipsTv?.text = getString(R.string.material_edit_choose_tips, minChooseNum)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_confirm).setOnClickListener { onConfirmButtonClick() }
        val musicBtn = findViewById<View>(R.id.music_btn)
        // The button shows only when the subclass opts in and the material has a music input,
        // which is why the click takes the first music bean without a check.
        musicBtn.visibility = if (isShowMusicBtn() && materialMusicBeans?.isNotEmpty() == true) View.VISIBLE else View.GONE
        musicBtn.setOnClickListener {
            // The picker gets the first music input's maxLength and the mp3 and aac formats. Its
            // answer arrives in onActivityResult under REQUEST_CODE_MUSIC.
            Axis.getService(IMediaPicker::class.java)?.startMusicPickerForResult(
                this, materialMusicBeans!!.first().maxLength, arrayOf("mp3", "aac"), REQUEST_CODE_MUSIC
            )
        }
        processProgressDialog = ProgressLoadingDialog.Builder().build()

        val recyclerView = findViewById<RecyclerView>(R.id.res_recycler_iew)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        // The adapter is handed the same selection list that onImageClick edits.
        resourceAdapter = MediaAdapter(this, ImageSelectorLoader(), mSelectedImages, null, true)
        resourceAdapter!!.setRecyclerView(recyclerView)
        recyclerView.adapter = resourceAdapter
        resourceAdapter!!.setItemClickListener(object : ItemClickListener() {
            override fun onItemClick(view: View, position: Int, extra: SparseArray<String>) {
                val res = resourceAdapter?.getItem(position) ?: return
                onImageClick(res, position)
            }
        })
        // Loads local pictures through the loader manager with ImageDisplayFilter applied; the
        // folders come back in onFoldersLoaded.
        presenter = ResourceSelectorPresenter(this, supportLoaderManager, LocalResource.TYPE_PIC, arrayListOf<DisplayFilter>(ImageDisplayFilter()))
        presenter!!.attachView(this)
        presenter!!.loadData()
    }

    /**
     * A chosen photo is taken off again; a new one is added while fewer than minChooseNum are chosen.
     */
    protected open fun onImageClick(res: LocalResource, position: Int) {
        // A photo whose file is gone is dropped from the grid instead of being chosen.
        if (!FileUtil.checkIfFileExists(res.path)) {
            resourceAdapter?.remove(position)
            return
        }
        // remove returns true for a chosen photo, which unchooses it; otherwise the photo is added
        // only while below the limit. For example, with minChooseNum 2 and two photos chosen, a
        // third tap changes nothing.
        if (!mSelectedImages.remove(res)) {
            if (mSelectedImages.size >= minChooseNum) {
                return
            }
            mSelectedImages.add(res)
        }
        // Copies the list state into the item's flag before the row is redrawn.
        res.selected = mSelectedImages.contains(res)
        resourceAdapter?.notifyItemChanged(position)
    }

    abstract fun onConfirmButtonClick()

    open fun isShowMusicBtn(): Boolean = false

    fun setNavigationTask(task: Runnable?) {
        navigationTask = task
    }

    override fun onResume() {
        super.onResume()
        // The task is cleared before it runs, so it runs once, and a task that calls
        // setNavigationTask keeps what it set.
        val task = navigationTask
        navigationTask = null
        task?.run()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_MUSIC) {
            val music = Axis.getService(IMediaPicker::class.java)?.parseMusicResult(requestCode, resultCode, data)
            if (music != null && !music.path.isNullOrEmpty()) {
                // A clipped file is preferred over the whole song. A result without a path leaves
                // musicPath as it was.
                musicPath = if (music.clipPath.isNullOrEmpty()) music.path else music.clipPath
            }
        }
    }

    @Subscribe
    fun onReourceSelectorUpdateItemEvent(event: AxisPosition?) {
        // Redraws the row at the event's position; a null event is ignored.
        event?.let { resourceAdapter?.notifyItemChanged(it.position) }
    }

    override fun onFoldersLoaded(result: List<LocalResourceFolder>?) {
        // Only the first folder's pictures are shown; with no folders the grid is empty.
        resourceAdapter?.setDataWithoutCamera(result?.firstOrNull()?.resourceList ?: emptyList())
    }

    override fun isInvalid(): Boolean = isDestroyed

    override fun onDestroy() {
        // Subscriptions are disposed and the presenter is detached before the base teardown.
        compositeDisposable.dispose()
        presenter?.detachView()
        super.onDestroy()
    }

    class ImageSelectorLoader : ImageLoader {
        override fun displayImage(context: Context, path: String, imageView: ImageView) {
            // Draws nothing when no image service is registered.
            Axis.getService(IImageService::class.java)?.universalLoadUrl(path, imageView, 0, -1)
        }
    }

    companion object {
        const val REQUEST_CODE_MUSIC = 1001
        private const val EXT_MATERIAL_ITEM = "ext_material_item"
        private const val EXT_LIST_POSITION = "ext_list_position"
        private const val EXT_FROM_FLAG = "ext_from_flag"
        private const val EXT_FROM = "ext_from"
        private const val EXT_TAB_TYPE = "ext_tab_type"

        @JvmStatic
        fun createBundle(item: MaterialItem, listPosition: Int, fromFlag: Int, from: Int, tabType: String): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(EXT_MATERIAL_ITEM, item)
            bundle.putInt(EXT_LIST_POSITION, listPosition)
            bundle.putInt(EXT_FROM_FLAG, fromFlag)
            bundle.putInt(EXT_FROM, from)
            bundle.putString(EXT_TAB_TYPE, tabType)
            return bundle
        }
    }
}
