/*
 * Lets the user record one or more camera clips for a form input. It keeps the recorded video
 * paths and their first-frame thumbnails in two parallel string lists, where an empty string marks
 * a slot that has not been recorded. bindData fills those lists, and setFragment wires up the
 * title, the icon and, when there is more than one camera slot, a horizontal thumbnail list that
 * draws from firstFrameList. Every tap asks for camera, audio and storage permissions before the
 * record activity is launched. onActivityResult merges the returned recording into the saved
 * selection, refills both lists, updates the views and reports the new value.
 */
package com.template.edit.videoeditor.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.template.edit.R
import com.template.edit.videoeditor.media.EffectRecordData
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.record.EffectRecordActivity
import com.template.edit.videoeditor.report.StatManager
import com.template.edit.videoeditor.widget.RecordPopWindow
import com.template.util.image.IImageService
import com.template.util.image.XuanCornerImageView
import com.template.util.log.MLog
import com.template.util.permission.PermissionUtils
import com.template.util.permission.RequestPermissionHelper

class InputOpenCameraComponent : EditComponent<EffectRecordData> {

    private var tvTitle: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var ivIcon: ImageView? = null
    private var multiViewStub: ViewStub? = null
    private var multiView: View? = null
    private var multiAdapter: MultiCameraAdapter? = null

    private var rootView: View? = null
    private val clickListener = ChooseClickListener()


    /**
     * Recorded video path for each camera slot, in slot order; an empty string means that slot has
     * no recording yet, and isValid treats it as missing.
     */
    private val userInputList: ArrayList<String> = ArrayList()
    /**
     * Thumbnail path for each slot, kept index-aligned with userInputList. The multi-camera
     * adapter is built over this same list object, so refilling it changes what the adapter shows.
     */
    private val firstFrameList: ArrayList<String> = ArrayList()
    private var multTvTitle: TextView? = null

    constructor(context: Context, container: ViewGroup, posInFormList: Int) : super(context, container, posInFormList) {

    }

    override fun initView(context: Context, container: ViewGroup) {
        initViews(context, container)
    }

    internal fun initViews(context: Context, container: ViewGroup) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_open_camera, container, false)
        multiViewStub = rootView?.findViewById(R.id.multi_camera_layout)
    }

    override fun getView(): View? {
        return rootView
    }

    /**
     * Returns the live field itself, so later clears and refills show through to the caller.
     */
    fun getUserInputData() = userInputList

    /**
     * With a saved selection, both lists are replaced by the saved lists. Without one, an empty
     * placeholder is appended for each camera info, so three infos give ["", "", ""].
     */
    override fun bindData(bean: InputBean) {
        tvTitle?.text = bean.title
        if (bean.selectData != null) {
            bean.selectData?.let {
                (it as EffectRecordData).firstFrameList?.let {
                    firstFrameList.clear()
                    firstFrameList.addAll(it)
                }
                (it as EffectRecordData).videoList?.let {
                    userInputList.clear()
                    userInputList.addAll(it);
                }
            }
        } else {
            bean.multiCameraInfo?.let {
                for (info in it) {
                    userInputList.add("");
                    firstFrameList.add("")
                }
            }
        }
    }

    override fun isValid(showToast: Boolean): Boolean {
        // Any unrecorded slot makes the input incomplete, so ["a.mp4", ""] fails unless
        // ignoreValid is set.
        val empty = userInputList.any { it == "" }
        if (empty && !inputBean.ignoreValid) {
            if (inputBean != null && showToast) {
                StatManager.getInstance().toastReporter.showInputToast(appContext, inputBean.title)
            }
            return false
        }
        return true
    }

    override fun setFragment(fragment: Fragment) {
        super.setFragment(fragment)
        tvTitle = rootView?.findViewById(R.id.title_tv)
        // A title containing %d gets the multiPath count, so "Record %d clips" with 3 paths
        // becomes "Record 3 clips".
        if(inputBean.title.contains("%d")){ tvTitle?.text=String.format(inputBean.title,inputBean.multiPath.size)}else{tvTitle?.text=(inputBean.title) }
        ivIcon = rootView?.findViewById(R.id.choose_tv)
        ivIcon?.setOnClickListener(clickListener)
        tvTitle?.setOnClickListener(clickListener)
        ivIcon?.let { iv ->
            if(firstFrameList.isNotEmpty()){
                var url = firstFrameList.first()
                if(url.length>0){
                    Glide.with(fragment.context!!)
                            .load(url)
                            .centerCrop()
                            .into(iv)
                }

            }

        }
        // The thumbnail list is built only for more than one camera slot. It stays hidden until a
        // recording exists, either saved (checked below) or returned in onActivityResult.
        if ((inputBean.multiCameraInfo?.size ?: 0) > 1) {
            multiView = multiViewStub?.inflate()
            multTvTitle = multiView?.findViewById(R.id.take_video_replace_text)
            if(inputBean.title.contains("%d")){
                multTvTitle?.text=String.format(inputBean.title,inputBean.multiPath.size)}else{
                multTvTitle?.text=(inputBean.title) }
            recyclerView = multiView?.findViewById(R.id.multi_camera_recyclerview)

            recyclerView?.let { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
                multiAdapter = MultiCameraAdapter(fragment.context, firstFrameList)
                multiAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                        // Tapping a thumbnail only opens a popup; recording for that position
                        // starts from the popup's replace action.
                        RecordPopWindow(recyclerView.context, view!!)
                                .clickListener = object : RecordPopWindow.OnRecordPopWindowClickListener {
                                    override fun onReplaceClick() {
                                        itemClickWithPermission(position)
                                    }

                                }
                    }
                })

                recyclerView.adapter = multiAdapter
            }
            multiView?.visibility = View.GONE
        }

        //判断之前是否录制过
        inputBean.selectData?.let {
            // A saved recording in multi-camera mode swaps the single title and icon for the
            // thumbnail list.
            if (it is EffectRecordData) {
                // Defaulting to 1 keeps a bean without camera info in single mode.
                val size = inputBean.multiCameraInfo?.size ?: 1
                if (size > 1) {
                    multiView?.visibility = View.VISIBLE
                    tvTitle?.visibility = View.GONE
                    ivIcon?.visibility = View.GONE
                }
            }
        }
    }

    private inner class ChooseClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // An empty list means bindData created no slots, so there is nothing to record into.
            if(userInputList.size==0){
                MLog.error("InputOpenCameraComponent","userInputList is empty")
                return
            }
            // If the first slot is recorded, the tap re-records slot 0; otherwise -1 starts a full
            // recording of every slot.
            val first = userInputList[0]
            if (first != "")
                itemClickWithPermission(0)
            else itemClickWithPermission(-1)
        }
    }

    private fun itemClickWithPermission(index: Int) {
        val ss = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        PermissionUtils.permission(true, *ss)
                .callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: List<String>?) {
                        // Recording starts only when all four permissions are granted; a partial
                        // grant shows the manual settings dialog instead.
                        if (ss.size == permissionsGranted?.size) {
                            openEffectRecord(index)
                        } else {
                            RequestPermissionHelper(getFragment()!!).showManualSettingsDialog()
                        }
                    }

                    override fun onDenied(permissionsDeniedForever: List<String>?, permissionsDenied: List<String>?) {
                        // A null or non-empty denied list shows the settings dialog; an empty one
                        // does nothing.
                        if (permissionsDenied==null || permissionsDenied.isNotEmpty()) {
                            RequestPermissionHelper(getFragment()!!).showManualSettingsDialog()
                        }
                    }

                })
                .request()
    }


    private fun openEffectRecord(index: Int) {
        // Replace mode starts from fresh record data with one duration slot and empty lists, while
        // replaceIndex tells the result handler which slot to overwrite.
        if (index != -1) {
            val effectRecordData = EffectRecordData()
            effectRecordData.index = 0
            effectRecordData.state = 0
            effectRecordData.replaceIndex = index
            effectRecordData.durationList = FloatArray(1)
            effectRecordData.videoList = ArrayList()
            effectRecordData.shadowList = ArrayList()
            effectRecordData.firstFrameList = ArrayList()

            //找到对应replaceIndex中的蒙版数据
            val data = inputBean.selectData as? EffectRecordData
            // Carries over the saved shadow of that slot when one exists; getOrNull means an
            // out-of-range index adds nothing.
            data?.shadowList?.getOrNull(index)?.let {
                effectRecordData.shadowList?.add(it)
            }

            //重新组装需要拍摄的数据,选择对应的item
            val multiCameraInfoList: ArrayList<InputBean.CameraInfo> = ArrayList<InputBean.CameraInfo>()
            //任何默认的陪伴摄像头都不需要
            val cloneInputBean = inputBean.clone()
            // The launched bean carries only the chosen camera entry, with its shadow turned off,
            // so only that one clip is recorded.
            val cameraInfo = cloneInputBean.multiCameraInfo[index]
            cameraInfo.enableShadow = false
            multiCameraInfoList.add(cameraInfo)
            cloneInputBean.multiCameraInfo = multiCameraInfoList
            EffectRecordActivity.launch(getFragment(), getRequestCode(), inputResourcePath, cloneInputBean, effectRecordData, "4")
        } else {
            val data = inputBean.selectData as? EffectRecordData
            // Full recording passes the unchanged bean and any saved data, which may be null.
            EffectRecordActivity.launch(getFragment(), getRequestCode(), inputResourcePath, inputBean, data, "4")
        }
    }

    override fun initContext(context: Context) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false for other request codes so other components can handle them. The crop code
        // is claimed here, but only the record code with RESULT_OK changes any state.
        if (requestCode != getRequestCode() && requestCode != getCropRequestCode()) {
            return false
        }
        if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK) {
            var effectRecordData = data?.getExtras()?.getSerializable("recode_data") as EffectRecordData
            // For a replace, each of the four saved lists gets the last returned element written
            // at replaceIndex, but only if that index exists. For example, replaceIndex 1 with
            // saved videos ["a", "b", "c"] and returned ["x"] gives ["a", "x", "c"].
            if (effectRecordData.replaceIndex != -1) {
                val data = inputBean.selectData as EffectRecordData
                val replaceIndex = effectRecordData.replaceIndex
                if (data.durationList?.getOrNull(replaceIndex) != null) data.durationList?.set(replaceIndex, effectRecordData.durationList?.lastOrNull() ?: 0F)
                if (data.shadowList?.getOrNull(replaceIndex) != null) data.shadowList?.set(replaceIndex, effectRecordData.shadowList?.lastOrNull() ?: "")
                if (data.videoList?.getOrNull(replaceIndex) != null) data.videoList?.set(replaceIndex, effectRecordData.videoList?.lastOrNull() ?: "")
                if (data.firstFrameList?.getOrNull(replaceIndex) != null) data.firstFrameList?.set(replaceIndex, effectRecordData.firstFrameList?.lastOrNull() ?: "")
                // From here on, the merged saved data stands for the result, so the lists below
                // show every slot and not just the replaced one.
                effectRecordData = data
            }
            // Both lists are refilled in place, which updates the adapter's data before
            // notifyDataSetChanged.
            userInputList.clear()
            effectRecordData.videoList?.let { userInputList.addAll(it) }
            firstFrameList.clear()
            effectRecordData.firstFrameList?.let { firstFrameList.addAll(it) }
            // multiAdapter exists only in multi-camera mode, so its presence decides which view
            // gets refreshed.
            if (multiAdapter != null) {
                tvTitle?.visibility = View.GONE
                ivIcon?.visibility = View.GONE
                multiView?.visibility = View.VISIBLE
                multiAdapter?.notifyDataSetChanged()
            } else {
                ivIcon?.let {
                    // Single mode shows the first slot's thumbnail on the icon.
                    Glide.with(getFragment()).load(effectRecordData.firstFrameList?.getOrNull(0)).centerCrop().into(it)
                }

            }
            // Stores the merged data as the selection before telling listeners that the value
            // changed.
            setSelectData(effectRecordData)
            notifyValueChanged()
            return true
        }
        return false
    }

    /**
     * Shows one thumbnail per slot, taking each item as a thumbnail path from firstFrameList.
     */
    private class MultiCameraAdapter : BaseQuickAdapter<String, BaseViewHolder> {

        private val context: Context?

        constructor(context: Context?, data: MutableList<String>) : super(R.layout.item_multi_camera, data) {
            this.context = context
        }

        override fun convert(helper: BaseViewHolder?, item: String?) {
            loadThumbnail(helper, item)
        }

        protected fun loadThumbnail(helper: BaseViewHolder?, videoPath: String?) {
            helper?.let { baseViewHolder ->
                val imgMultiCamera = baseViewHolder.getView<XuanCornerImageView>(R.id.img_multi_camera)
                // Empty paths belong to unrecorded slots and are not loaded; a missing view or a
                // null context also skips the load.
                if (imgMultiCamera != null && !videoPath.equals("") && context != null) {
                    tv.athena.core.axis.Axis.getService(IImageService::class.java)?.universalLoadUrl(videoPath!!, imgMultiCamera, R.drawable.ve_open_camera_bg, false, false, 2)
                }
            }
        }

    }

    companion object {

    }
}
