/*
 * Shows material items as card cells in a quick-adapter list and sends card taps to the material
 * editor. Each bound card gets a click handler. The handler either opens an intro dialog first or
 * goes straight to the editor, passing a 1-based display position with header rows removed.
 * jump2MaterialEdit reports an analytics event. On API 23 and up, when a permission helper has
 * been set, it asks for storage and calendar permissions before navigating; otherwise it navigates
 * at once. The host attaches a preview player, which each card receives when it enters the window,
 * and cards are reset when they leave.
 */
package com.template.list.home

import android.Manifest
import android.content.Context
import android.os.Build
import android.support.v4.app.FragmentActivity
import com.ai.fly.settings.festival.IFestivalService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.template.common.MaterialEditEvent
import com.template.edit.videoeditor.MaterialIntroDialog
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.list.edit.MaterialEditNavigation
import com.template.list.player.SmallVideoPrepareManager
import com.template.list.widget.CompatMateialCardCell
import com.template.list.widget.VideoPreviewView
import com.template.util.ActivityContextUtil
import com.template.util.CommonUtils
import com.template.util.HiidoReporter
import com.template.util.RuntimeContext
import com.template.util.permission.PermissionCallback
import com.template.util.permission.RequestPermissionHelper
import com.template.util.toast.ToastUtil
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import mt.service.billing.IBillingProxyService
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import kotlin.math.max

open class HomeMaterialSubRecyclerAdapter(private val activity: FragmentActivity?) : BaseQuickAdapter<MaterialItem, BaseViewHolder>(R.layout.material_list_item) {

    /**
     * Compared with "type_holder" to choose the card style, and passed on as an empty string when
     * null.
     */
    var type: String? = null

    /**
     * Set to true by replaceList and false by addList, and read at every bind, so the latest call
     * decides the shadow for all cards bound afterward.
     */
    var showShadow = false

    /**
     * When null, jump2MaterialEdit skips the permission request and navigates directly.
     */
    private var fragmentPermissHelper: RequestPermissionHelper? = null

    /**
     * Source code passed to the intro dialog, the make button and the editor; it stays -1 unless
     * the host sets it.
     */
    var mFrom: Int = -1

    /**
     * Given to each card as it attaches; cards that attach while it is null receive null.
     */
    private var player: VideoPreviewView? = null

    override fun convert(helper: BaseViewHolder, materialItem: MaterialItem) = bindMaterialItem(helper, materialItem)

    open fun bindMaterialItem(helper: BaseViewHolder, materialItem: MaterialItem) {
        // Captured when the item is bound, so the click handlers use this value, not the holder's
        // position at tap time.
        val position = helper.adapterPosition
        helper.getView<CompatMateialCardCell>(R.id.material_card_cell).apply {
            bindItem(materialItem, type == "type_holder", showShadow)
            this.setOnClickListener {
                // Rapid repeated taps are ignored, so only one dialog or navigation starts.
                if (CommonUtils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                if (materialItem.subscriptionModel.showIntroDialog) {
                    val extraPosition = headerLayoutCount
                    // Display position is adapter position minus header count plus one, clamped to
                    // at least 1: with one header, adapter position 1 gives 1; a position of -1
                    // also gives 1.
                    val materialIntroDialog = MaterialIntroDialog.newInstance(materialItem, max(1, position - extraPosition + 1), mFrom, type ?: "")
                    val fragmentActivity: FragmentActivity? = ActivityContextUtil.getFragmentActivityFromContext(mContext)
                    // mContext must resolve to a FragmentActivity; otherwise the !! throws before
                    // the dialog is shown.
                    materialIntroDialog.show(fragmentActivity!!.supportFragmentManager, "intro dialog")
                    // The listener is assigned after show(), and tryNow repeats the same routing
                    // as the no-dialog branch below.
                    materialIntroDialog.listener = object : MaterialIntroDialog.OnDialogListener {
                        override fun tryNow() {
                            // `it` is the clicked card cell. Make-area ids always open the editor.
                            // Otherwise TYPE_POSITION items do nothing, items with a nonzero
                            // aiType show a toast, and the rest open the editor.
                            if (it.id == R.id.make_click_area || it.id == R.id.make_container) {
                                jump2MaterialEdit(it.context, materialItem, max(1, position - headerLayoutCount + 1))
                            } else if (MaterialItem.TYPE_POSITION != materialItem.biCateType) {
                                if (materialItem.aiType != 0) {
                                    ToastUtil.showToast(R.string.not_valid_template)
                                } else {
                                    jump2MaterialEdit(it.context, materialItem, max(1, position - headerLayoutCount + 1))
                                }
                            }
                        }
                    }
                } else {
                    if (it.id == R.id.make_click_area || it.id == R.id.make_container) {
                        jump2MaterialEdit(mContext, materialItem, max(1, position - headerLayoutCount + 1))
                    } else if (MaterialItem.TYPE_POSITION != materialItem.biCateType) {
                        if (materialItem.aiType != 0) {
                            ToastUtil.showToast(R.string.not_valid_template)
                        } else {
                            jump2MaterialEdit(it.context, materialItem, max(1, position - headerLayoutCount + 1))
                        }
                    }
                }
            }
            // The make button gets the same clamped display position, source and type as the click
            // path.
            bindMakeButton(max(1, position - headerLayoutCount + 1), mFrom, type ?: "", 1)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition
        KLog.d(TAG, "onViewAttachedToWindow: ${holder.adapterPosition}, ${holder.layoutPosition}")

        // contentDescription is set to the adapter position only when that index is inside the
        // data list.
        if (data.size > position) {
            holder.itemView.contentDescription = position.toString()
            val item = data[position]
        }
        // Hands the currently attached player to the card, which may be null.
        holder.getView<CompatMateialCardCell>(R.id.material_card_cell)?.setPreview(player)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val materialViewCell = holder.getView<CompatMateialCardCell>(R.id.material_card_cell)
        // Clears the card's view state so it is reset before the holder is reused.
        materialViewCell?.resetView()
    }

    private fun jump2MaterialEdit(context: Context, item: MaterialItem, position: Int) {
        // Event properties: key1 is the id and key2 is the pay flag; key4, key6 and key7 are added
        // only when non-null; key5 is added only when the billing service resolves.
        val property = Property()
        property.putString("key1", item.biId)
        property.putString("key2", if (item.needPay()) "1" else "0")
        if (item.blStrategy != null) {
            property.putString("key4", item.blStrategy)
        }
        if (item.dispatchId != null) {
            property.putString("key6", item.dispatchId)
        }
        if (item.strategy != null) {
            property.putString("key7", item.strategy)
        }
        Axis.service<IBillingProxyService>()?.apply {
            property.putString("key5", if (this.isPurchased) "1" else "0")
        }
        HiidoSDK.instance().reportTimesEvent(0, "20000", "0002", property)
        // Both permission callbacks still navigate, so a denial does not block editing; they
        // differ only in the calendar report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fragmentPermissHelper != null) {
            fragmentPermissHelper?.requestPermissionsWithCallback(object : PermissionCallback {
                override fun hasPermission() {
                    // The pay-state message is posted before navigation, presumably so the editor
                    // can receive it.
                    Sly.postMessage(MaterialEditEvent.NeedPayMessage(item.needPay()))
                    // A null or blank type becomes "", so the editor always receives a non-null
                    // type.
                    MaterialEditNavigation.gotoMaterialEditNew(context, item, position, 1, mFrom, if (type.isNullOrBlank()) "" else type!!)
                    SmallVideoPrepareManager.secondActivityLoader()
                    // Festival data is added and "1" is reported only when both calendar
                    // permissions are held; otherwise "0" is reported.
                    if (fragmentPermissHelper?.checkPermissionGranted(listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) == true) {
                        Axis.service<IFestivalService>()?.addIndiaFestival(RuntimeContext.getApplicationContext(), null)
                        HiidoReporter.report("24000", "0001", "1")
                    } else {
                        HiidoReporter.report("24000", "0001", "0")
                    }
                }

                override fun noPermission() {
                    Sly.postMessage(MaterialEditEvent.NeedPayMessage(item.needPay()))
                    MaterialEditNavigation.gotoMaterialEditNew(context, item, position, 1, mFrom, if (type.isNullOrBlank()) "" else type!!)
                    SmallVideoPrepareManager.secondActivityLoader()
                    HiidoReporter.report("24000", "0001", "0")
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        } else {
            // Below API 23, or with no helper set, the editor opens with no permission prompt and
            // no calendar report.
            Sly.postMessage(MaterialEditEvent.NeedPayMessage(item.needPay()))
            MaterialEditNavigation.gotoMaterialEditNew(context, item, position, 1, mFrom, if (type.isNullOrBlank()) "" else type!!)
            SmallVideoPrepareManager.secondActivityLoader()
        }
    }

    /**
     * Appends to the existing data and turns the shadow off for subsequent binds.
     */
    fun addList(addedList: List<MaterialItem>) {
        showShadow = false
        addData(addedList)
    }

    /**
     * Replaces all data and turns the shadow on.
     */
    fun replaceList(replacedList: List<MaterialItem>) {
        showShadow = true
        replaceData(replacedList)
    }

    val itemListSize: Int
        get() = data.size

    /**
     * Only cards that attach after this call receive the new player; cards already attached keep
     * the one they were given.
     */
    fun attachPlayer(videoPreviewView: VideoPreviewView?) {
        this.player = videoPreviewView
    }

    fun detachPlayer() {
        this.player = null
    }

    fun setFragmentPermissHelper(fragmentPermissHelper: RequestPermissionHelper?) {
        this.fragmentPermissHelper = fragmentPermissHelper
    }

    companion object {
        const val TAG = "HomeMaterialSubRecyclerAdapter"
    }
}
