/*
 * Shows a camera record button above a horizontal, snapping carousel of effect materials, and
 * turns user actions into Sly messages. Both widgets are tied to an EffectRecordModel that is
 * scoped to the host activity. setFragment wires everything together: it asks for permissions,
 * gets the model, builds the carousel with spacer header and footer views, and observes record
 * state, progress and the material list. initView must run before setFragment, because both
 * widgets are looked up there. Carousel adapter positions run one ahead of material list indices
 * because of the header view.
 */
package com.template.edit.videoeditor.component

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.PagerSnapHelper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.template.edit.R
import com.template.edit.videoeditor.base.mvp.BaseActivity
import com.template.edit.videoeditor.component.camera.CenterLayoutManager
import com.template.edit.videoeditor.component.camera.EffectSelectEvent
import com.template.edit.videoeditor.component.camera.FastFlingRecyclerView
import com.template.edit.videoeditor.component.camera.MaterialEffectAdapter
import com.template.edit.videoeditor.component.camera.MaterialItemDecoration
import com.template.edit.videoeditor.component.camera.MaterialItemInfo
import com.template.edit.videoeditor.event.CameraStateEvent
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.record.EffectRecordModel
import com.template.edit.videoeditor.record.RecordState
import com.template.edit.videoeditor.record.ui.EffectRecordButton
import com.template.util.DensityUtils
import com.template.util.permission.PermissionCallback
import com.template.util.permission.PermissionUtils
import com.template.util.toast.ToastUtil
import com.template.util.widget.ConfirmDialog
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog

class CameraInputComponent(context: Context, container: ViewGroup, posInFormList: Int) : MediaInputComponent(context, container, posInFormList) {
    /**
     * Null until initView inflates the layout, so every use goes through a null-safe call.
     */
    private var cameraButton: EffectRecordButton? = null
    private var recyclerView: FastFlingRecyclerView? = null
    private var effectAdapter: MaterialEffectAdapter? = null
    /**
     * Obtained through ViewModelProviders.of(activity), so every component in the same activity
     * shares this instance.
     */
    private var recordModel: EffectRecordModel? = null

    override fun initContext(context: Context) {

    }

    override fun initView(context: Context, container: ViewGroup) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_layout_camera, container, false)
        cameraButton = rootView.findViewById(R.id.camera_record_button)
        recyclerView = rootView.findViewById(R.id.camera_record_recyclerview)
    }

    override fun bindData(bean: InputBean) {
        // Each entry that takes video overwrites the button's max with its recordDuration, so the
        // last matching entry wins.
        bean.multiCameraInfo?.forEach {
            if (it.isTakeVideo()) {
                cameraButton?.max = it.recordDuration.toFloat()
            }
        }

        // The cast needs selectData to hold a String path.
        if (inputBean.selectData != null) {
            videoPath = inputBean.selectData as String
        }
    }

    override fun setFragment(fragment: Fragment) {
        super.setFragment(fragment)
        KLog.w(TAG, "set camera Fragment, activity is null = ${fragment.activity == null}")
        // Runs before the activity null check; requestPermission returns on its own when the host
        // is not a BaseActivity.
        requestPermission()
        val activity = fragment.activity ?: return
        recordModel =  ViewModelProviders.of(activity).get(EffectRecordModel::class.java)
        recordModel?.materialItemInfoList?.observe(fragment, Observer<List<MaterialItemInfo>> {
            // An inner shutter is drawn only for a null, empty or single-item list. With three
            // items, drawInner is false and isCameraComponent is true.
            cameraButton?.drawInner = (it?.size ?: 0) <= 1
            cameraButton?.isCameraComponent = cameraButton?.drawInner == false
        })
        cameraButton?.pressListener = object : EffectRecordButton.IRecordPressListener {
            override fun onCancel() {

            }

            override fun onClick() {
                Sly.postMessage(CameraStateEvent(true))
            }
        }
        val recyclerView = recyclerView ?: return
        recyclerView.setHasFixedSize(true)
        // The !! throws if the material list LiveData has no value yet, so the model must be
        // filled before setFragment is called.
        effectAdapter = MaterialEffectAdapter(activity, recordModel?.materialItemInfoList?.value!!)
        // Keeps one item snapped to the centre; findSnapView later reports that centred item.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addItemDecoration(MaterialItemDecoration())
        recyclerView.layoutManager = CenterLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = effectAdapter
        effectAdapter?.effectSelectListener = object : MaterialEffectAdapter.IEffectSelectListener {
            override fun onItemClick(position: Int) {
                // Taps are ignored while recording or after a recording finishes.
                if (recordModel?.recordState?.value != RecordState.NONE) {
                    return
                }
                val currentView = snapHelper.findSnapView(recyclerView.layoutManager)
                // Tapping the item already snapped to the centre acts as the shutter. Tapping any
                // other item only scrolls it to the centre.
                if (currentView != null && recyclerView.layoutManager?.getPosition(currentView) == position) {
                    val adapter = effectAdapter
                    val data = adapter?.data
                    // Adapter positions are shifted by one for the header view
                    val item = data?.getOrNull(position - 1)
                    var state: MaterialItemInfo.DownloadState? = null
                    if (adapter != null && data != null && item != null) {
                        state = item.downloadState
                    }
                    // Only downloaded effects start the camera. Tapping the centred adapter
                    // position 3 checks data index 2.
                    if (state == MaterialItemInfo.DownloadState.DOWNLOADED) {
                        if (recordModel?.recordState?.value == RecordState.NONE) {
                            Sly.postMessage(CameraStateEvent(true))
                        }
                    }
                } else {
                    recyclerView.smoothScrollToPosition(position)
                }
            }

            override fun onEffectSelect(selectedList: List<MaterialItemInfo>) {
                Sly.postMessage(EffectSelectEvent(selectedList.toMutableList()))
            }

        }
        effectAdapter?.apply {
            // Each spacer is half the screen minus 32dp wide, so the first and last real items can
            // scroll to the centre. On a 1080px-wide screen where dip2px(32f) gives 96, the spacer
            // is 540 - 96 = 444px.
            val width: Int = (DensityUtils.getWidthPx() / 2 - DensityUtils.dip2px(32f))
            val height = DensityUtils.dip2px(60f)
            val headerLayoutParams = ViewGroup.LayoutParams(width, height)
            val headView = View(fragment.context)
            headView.layoutParams = headerLayoutParams
            val footerView = View(fragment.context)
            footerView.layoutParams = headerLayoutParams
            // The header and footer share one LayoutParams object; the zero arguments are passed
            // to the adapter unchanged.
            setHeaderView(headView, 0, 0)
            setFooterView(footerView, 0, 0)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                super.onScrollStateChanged(view, newState)
                when (newState) {
                    // Once scrolling stops, the snapped adapter position minus one becomes the
                    // selected data index. A snapped header gives -1.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val currentView = snapHelper.findSnapView(recyclerView.layoutManager)
                        currentView?. let {
                            effectAdapter?.selectIndex((recyclerView.layoutManager?.getPosition(it) ?: 0) - 1)
                        }
                    }
                }
            }
        })
        // A factor of 2 scales fling handling in FastFlingRecyclerView.
        recyclerView.flingFactor = 2.0f
        recordModel?.recordState?.observe(activity, Observer<RecordState> {
            val state = it ?: return@Observer
            // NONE shows every item and unlocks scrolling. RECORDING hides the other items and
            // locks scrolling. FINISH marks the button finished and keeps scrolling locked. Each
            // branch rebinds all items with payload 2, so the adapter can do a partial update.
            when (state) {
                RecordState.NONE -> {
                    cameraButton?.recording = false
                    cameraButton?.recordFinish = false
                    effectAdapter?.hideOther = false
                    effectAdapter?.notifyItemRangeChanged(0, effectAdapter?.itemCount ?: 0, 2)
                    (recyclerView.layoutManager as? CenterLayoutManager)?.scrollEnabled = true
                }
                RecordState.RECORDING -> {
                    cameraButton?.recording = true
                    effectAdapter?.hideOther = true
                    effectAdapter?.notifyItemRangeChanged(0, effectAdapter?.itemCount ?: 0, 2)
                    (recyclerView.layoutManager as? CenterLayoutManager)?.scrollEnabled = false
                }
                RecordState.FINISH -> {
                    cameraButton?.recordFinish = true
                    effectAdapter?.notifyItemRangeChanged(0, effectAdapter?.itemCount ?: 0, 2)
                    (recyclerView.layoutManager as? CenterLayoutManager)?.scrollEnabled = false
                }
            }
        })
        recordModel?.recordProgress?.observe(activity, Observer<ArrayList<Float>> {
            // Falls back to 1000 when the model has no cameraInfo. The first progress entry is
            // divided by this value: 2500 over 5000 gives 0.5, and an empty list gives 0.
            val recordDuration = recordModel?.cameraInfo?.recordDuration ?: 1000
            cameraButton?.progress = (it?.getOrNull(0) ?: 0f) / recordDuration
        })
        // This second observer on the same list uses the activity's lifecycle instead of the
        // fragment's. It replaces the adapter data and centres a selected item, shifted by one for
        // the header, so index 2 becomes adapter position 3. Index 0 is skipped.
        recordModel?.materialItemInfoList?.observe(activity, Observer<List<MaterialItemInfo>> {
            effectAdapter?.setNewData(it)
            it?.forEachIndexed { index, materialItemInfo ->
                if (materialItemInfo.selected && index != 0) {
                    recyclerView.centerItem(index + 1)
                }
            }
        })
        // Posting delays the first centring until the carousel has been laid out, because the
        // observer may fire before any layout exists.
        recyclerView.post(object : Runnable {
            override fun run() {
                recordModel?.materialItemInfoList?.value?.forEachIndexed { index, materialItemInfo ->
                    if (materialItemInfo.selected && index != 0) {
                        recyclerView.centerItem(index + 1)
                    }
                }
            }
        })
    }

    private fun requestPermission() {
        // The callback-based permission request is only available on BaseActivity; any other host
        // gets no request.
        val baseActivity = if (getFragment()?.activity is BaseActivity) getFragment()?.activity as BaseActivity else return
        baseActivity.requestPermissionsWithCallback(object : PermissionCallback {
            // A denied permission closes the host activity after showing a toast.
            override fun noPermission() {
                KLog.w(TAG, "noPermission")
                ToastUtil.showToast(R.string.no_camera_permission)
                getFragment().activity?.finish()
            }

            override fun hasPermission() {
                KLog.w(TAG, "hasPermission")
                // On API levels up to M, an extra audio check through PermissionUtils can block
                // recording with a mandatory confirm dialog.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && !PermissionUtils.checkAudioAuth()) {
                    ConfirmDialog
                            .Builder()
                            .title(getFragment().getString(R.string.no_mic_permission))
                            .canceledOnTouchOutside(true)
                            .confirmText(getFragment().getString(R.string.btn_confirm))
                            .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                                override fun onConfirm() {
                                    // Finishes the host activity, then opens the app's system
                                    // settings page in a new task. Any failure to start that page
                                    // is only printed.
                                    getFragment().activity?.finish()
                                    try {
                                        val intent = Intent()
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                        intent.data = Uri.fromParts("package", getFragment().activity?.packageName, null)
                                        getFragment().activity?.startActivity(intent)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            })
                            .hideCancel(true)
                            .build()
                            .show(getFragment())
                } else {
                    // All permissions are available, so the camera is signalled to start with
                    // these arguments.
                    Sly.postMessage(CameraStateEvent(false, 0L, true))
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // The request code is matched against the input bean's id parsed as an Int; a non-numeric
        // id makes parseInt throw NumberFormatException. Returning true marks the result as
        // consumed by this component.
        if (requestCode == Integer.parseInt(inputBean.id) && resultCode == Activity.RESULT_OK) {
            videoPath = data.getStringExtra("result_path")
            setSelectData(videoPath)
            notifyValueChanged()
            return true
        }
        return false
    }

    override fun onFinish() {
        super.onFinish()
        // Releases the adapter's resources when the form finishes.
        effectAdapter?.onDestory()
    }

    override fun shouldInterceptTouch(ev: MotionEvent?): Boolean {
        val location = IntArray(2)
        val recyclerView = recyclerView ?: return false
        recyclerView.getLocationInWindow(location)
        // Claims touches that fall within the carousel's horizontal span and at or below its top
        // edge in window coordinates. There is no bottom bound, so touches below the carousel
        // inside that span are claimed too.
        if (ev != null && ev.x >= location[0] && ev.x <= location[0] + recyclerView.width && ev.y >= location[1]) {
            return true
        }
        return false
    }

    companion object {
        const val TAG = "InputCameraComponent"
    }
}
