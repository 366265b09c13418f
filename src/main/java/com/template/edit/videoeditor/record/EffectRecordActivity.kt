/*
 * Hosts the effect recording screen. It copies launch extras and any earlier recording into an
 * EffectRecordModel view model, asks for camera and storage permissions (plus audio when taking
 * video), and attaches EffectRecordFragment only once they are granted. The recorded clips,
 * durations, shadows, first frames and current index live in the model; that data goes into saved
 * instance state and into the result intent. When the fragment reports a finished clip, the
 * activity moves to the next camera slot or returns everything with RESULT_OK. The activity is
 * subscribed to Sly events from onInitData until onDestroy.
 */
package com.template.edit.videoeditor.record

import android.Manifest
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.template.edit.R
import com.template.edit.videoeditor.base.app.BaseActivityWrapper
import com.template.edit.videoeditor.event.CameraBackEvent
import com.template.edit.videoeditor.event.ClickRecordButtonEvent
import com.template.edit.videoeditor.media.EffectRecordData
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.util.permission.PermissionUtils
import com.template.util.permission.RequestPermissionHelper
import com.template.util.widget.AppActionbar
import tv.athena.core.sly.Sly
import tv.athena.annotation.Subscribe

@Route(path = "/MaterialCamera/record")
open class EffectRecordActivity : BaseActivityWrapper(), EffectRecordFragment.EffectRecordListener {

    /**
     * Stays null until permissions are granted; while it is null, onBackPressed finishes at once.
     */
    private var effectRecordFragment: EffectRecordFragment? = null
    /**
     * Assigned in initData, which must run before checkPermissionGranted and before any state
     * save, since both read it.
     */
    private lateinit var mModel: EffectRecordModel
    private var listPos: Int = 0
    private var fromFlag: String? = null
    private var tabType: String? = null
    private var from: Int = 0
    private var materialItem: MaterialItem? = null

    override fun getLayoutId(): Int = R.layout.activity_effect_record

    /**
     * initData runs before checkPermissionGranted because the permission list depends on the
     * model's camera info.
     */
    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        Sly.subscribe(this)
        initData(savedInstanceState)
        checkPermissionGranted()
    }

    override fun onActionBarInit(actionbar: AppActionbar?) {
        super.onActionBarInit(actionbar)
        actionBarView?.visibility = View.GONE
    }

    private fun checkPermissionGranted() {
        var permissions = arrayOf<String>()
        // A missing cameraInfo or isTakeVideo counts as true, so audio permission is requested by
        // default.
        if (mModel.cameraInfo?.isTakeVideo ?: true) {
            permissions = arrayOf(
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            permissions = arrayOf(
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        PermissionUtils.permission(false, *permissions)
                .callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: MutableList<String>?) {
                        initView()
                    }

                    override fun onDenied(permissionsDeniedForever: MutableList<String>?, permissionsDenied: MutableList<String>?) {
                        // The screen stays open without a view only when the denied list is
                        // non-null and empty; otherwise the settings dialog is shown and the
                        // activity closes.
                        if (permissionsDenied != null && permissionsDenied.isEmpty()) {
                        } else {
                            RequestPermissionHelper(this@EffectRecordActivity).showManualSettingsDialog()
                            this@EffectRecordActivity.finish()
                        }
                    }
                }).request()
    }

    override fun onStatusBarInit(immersionBar: ImmersionBar?) {
        super.onStatusBarInit(immersionBar)
        immersionBar?.hideBar(BarHide.FLAG_HIDE_BAR)//隐藏状态栏
                ?.fitsSystemWindows(false)
                ?.transparentBar()
    }

    /**
     * initData reads this snapshot back when the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putSerializable(
                RECORDE_DATA,
                mModel.recordData())
    }

    private fun initData(savedInstanceState: Bundle?) {

        mModel = ViewModelProviders.of(this).get(EffectRecordModel::class.java)
        var intent = intent
        val inputBean = intent.getSerializableExtra(INPUT_BEAN)
        if (inputBean is InputBean) {
            mModel.setInputBean(inputBean)
        }
        intent.getSerializableExtra(MATERIAL)?.let {
            materialItem = it as MaterialItem
        }
        listPos = intent.getIntExtra(LIST_POSITION, 0)
        from = intent.getIntExtra(FROM, 0)
        intent.getStringExtra(TAB_TYPE)?.let {
            tabType = it
        }
        // Falls back to an empty string when the extra is absent; initView reads the same extra
        // separately and defaults to "0" instead.
        fromFlag = if (intent.hasExtra("source_from")) intent.getStringExtra("source_from") else ""
        mModel.setInputResourcePath(intent.getStringExtra(INPUT_RESOURCE_PATH))
        // Without earlier record data the model starts clean: state NONE, empty lists, index 0 and
        // replaceIndex -1.
        val recordData = intent.getSerializableExtra(RECORDE_DATA) as? EffectRecordData
        if (recordData == null) {
            mModel.recordState().setValue(RecordState.NONE)
            mModel.videoList().setValue(ArrayList())
            mModel.durationList().setValue(ArrayList())
            mModel.setIndex(0)
            mModel.shadowList().setValue(ArrayList())
            mModel.setReplaceIndex(-1)
            mModel.firstFrameList().setValue(ArrayList())
        } else {
            // The state is stored as an ordinal and mapped back to a RecordState here.
            mModel.recordState().setValue(RecordState.fromOrdinal(recordData.state))

            mModel.videoList().setValue(recordData.videoList)

            mModel.durationList().setValue(recordData.durationList?.toMutableList() as ArrayList<Float>)

            mModel.setIndex(recordData.index)


            mModel.shadowList().setValue(recordData.shadowList)

            mModel.setReplaceIndex(recordData.replaceIndex)

            mModel.firstFrameList().setValue(recordData.firstFrameList)

        }
        
        // Applied after the intent data, so on recreation the saved snapshot overrides what the
        // launch intent carried.
        if (savedInstanceState != null) {
            val recordData = savedInstanceState.getSerializable(RECORDE_DATA) as EffectRecordData

            mModel.recordState().setValue(RecordState.fromOrdinal(recordData.state))

            mModel.videoList().setValue(recordData.videoList)

            mModel.durationList().setValue(recordData.durationList?.toMutableList() as ArrayList<Float>)

            mModel.setIndex(recordData.index)


            mModel.shadowList().setValue(recordData.shadowList)

            mModel.setReplaceIndex(recordData.replaceIndex)

            mModel.firstFrameList().setValue(recordData.firstFrameList)
        }
    }


    private fun initView() {
        effectRecordFragment = EffectRecordFragment()
        effectRecordFragment?.sourceFrom = intent.getStringExtra("source_from") ?: "0"
        effectRecordFragment?.effectRecordListener = this
        // commitAllowingStateLoss lets this run even if the grant callback arrives after state was
        // saved, where commit would throw.
        supportFragmentManager.beginTransaction()
                .replace(R.id.effect_record_container, effectRecordFragment!!)
                .commitAllowingStateLoss()

    }


    /**
     * 录制完成
     */
    override fun onRecordFinished(requestId: Int, outputPath: String?) {
        // With multiCameraInfo of size 3, finishing at index 0 gives nextIndex 1 < 3, so the state
        // is reset and the index becomes 1. At index 2, nextIndex 3 is not < 3, so the result is
        // returned. If multiCameraInfo is null, the count is 0 and the first clip ends the
        // activity.
        val nextIndex = mModel.index() + 1
        val inputBean = mModel.inputBean()
        var multiCameraSize = inputBean?.multiCameraInfo?.size

        var cameraCount: Int = multiCameraSize ?: 0
        if (nextIndex < cameraCount) {
            mModel.recordState().setValue(RecordState.NONE)
            mModel.setIndex(mModel.index() + 1)
        } else {
            // The result carries the full model snapshot under the same key that initData reads,
            // so a later launch can resume from it.
            val intent = Intent().apply {
                putExtra(RECORDE_DATA,
                        mModel.recordData())
            }
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onBackPressed() {
        // The fragment can consume the back press by returning false; with no fragment attached,
        // the activity finishes.
        if (effectRecordFragment?.handleBackPressed() ?: true) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // The fragment is torn down only when the activity is actually finishing, not on an
        // ordinary pause.
        if (isFinishing) {
            effectRecordFragment?.onDestroy()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with Sly.subscribe(this) in onInitData.
        Sly.unSubscribe(this)
    }

    /**
     * Reached through the generated binder when a CameraBackEvent arrives while subscribed.
     */
    @Subscribe
    fun onRecordButtonClick(event: CameraBackEvent) {
        val item = materialItem
    }

    /**
     * Reached through the generated binder when a ClickRecordButtonEvent arrives while subscribed.
     */
    @Subscribe
    fun onRecordButtonClick(event: ClickRecordButtonEvent) {
        val item = materialItem
    }

    /**
     * Intent and bundle keys shared by launch, initData, onSaveInstanceState and onRecordFinished.
     */
    companion object {
        const val FROM = "from"
        const val INPUT_BEAN = "input_bean"
        const val INPUT_RESOURCE_PATH = "input_resource_path"
        const val LIST_POSITION = "list_position"
        const val MATERIAL = "material"
        const val RECORDE_DATA = "recode_data"
        const val REQUEST_CODE = "request_code"
        const val SOURCE_FROM = "source_from"
        const val TAB_TYPE = "tabType"

        /**
         * Same as the full overload, with from set to 0.
         */
        fun launch(fragment: Fragment?, requestCode: Int, inputResourcePath: String?, inputBean: InputBean?, effectRecordData: EffectRecordData?, fromFlag: String?) {
            launch(fragment, requestCode, inputResourcePath, inputBean, effectRecordData, fromFlag, 0)
        }

        /**
         * The result is delivered to the given fragment under requestCode, which is also stored as
         * an extra. A null effectRecordData makes initData start a fresh recording.
         */
        fun launch(fragment: Fragment?, requestCode: Int, inputResourcePath: String?, inputBean: InputBean?, effectRecordData: EffectRecordData?, fromFlag: String?, from: Int?) {
            val intent = Intent(fragment?.activity, EffectRecordActivity::class.java).apply {
                putExtra(INPUT_BEAN, inputBean)
                putExtra(INPUT_RESOURCE_PATH, inputResourcePath)
                putExtra(REQUEST_CODE, requestCode)
                putExtra(RECORDE_DATA, effectRecordData)
                putExtra("source_from", fromFlag)
                putExtra(FROM, from)
            }
            fragment?.startActivityForResult(intent, requestCode)
        }
    }

}
