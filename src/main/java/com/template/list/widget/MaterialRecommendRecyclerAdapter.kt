/*
 * Shows recommended material cards in a RecyclerView and sends each click either through an intro
 * dialog or straight to the editor. Each MaterialItem is wrapped in a RecommendMaterialItem that
 * stores its running index and a column offset taken from the index parity. addList appends to the
 * list and replaceList rebuilds it, and both keep dataList in step with the adapter's own data.
 * Each view-holder creation hook records the holder it returns in cacheViewHolder. The position
 * shown to users is 1-based and leaves out header rows.
 */
package com.template.list.widget

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.template.edit.videoeditor.MaterialIntroDialog
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.list.edit.MaterialEditActivity
import com.template.util.ActivityContextUtil
import com.template.util.CommonUtils
import com.template.util.toast.ToastUtil
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import mt.service.billing.IBillingProxyService
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import kotlin.math.max

open class MaterialRecommendRecyclerAdapter :
    BaseQuickAdapter<RecommendMaterialItem, BaseViewHolder>(R.layout.material_list_item) {
    /**
     * Set to false by addList and to true by replaceList, then passed to bindItem for every row
     * bound afterwards.
     */
    var showShadow = false

    /**
     * Used with padding to work out each item's offset; at its default of 0 every offset equals
     * either 0 or padding.
     */
    var calcHeight = 0
    var parent: RecyclerView? = null

    var padding = 0
    var type: String? = null
    var mFrom = -1
    /**
     * Grows by one entry for each holder returned from the creation hooks below, and is emptied
     * only in replaceList.
     */
    var cacheViewHolder: MutableList<BaseViewHolder> = mutableListOf()
    /**
     * Kept in the same order as the adapter's data, so its size is the next item's index.
     */
    val dataList: MutableList<RecommendMaterialItem> = mutableListOf()

    fun init() {}

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // This may be RecyclerView.NO_POSITION (-1) while the holder is not tied to data.
        val adapterAdapter = holder.adapterPosition
        KLog.d(TAG, "onViewAttachedToWindow: ${holder.adapterPosition}, ${holder.layoutPosition}")
        // This keeps the index within the data range before the item is read.
        if (adapterAdapter >= 0 && data.size > adapterAdapter) {

            val viewCard = holder.itemView
            // Tags the card view with its adapter index as text.
            viewCard.contentDescription = "$adapterAdapter"
            val item = data[adapterAdapter]
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        KLog.d(TAG, "-------onViewDetachedFromWindow: ${holder.adapterPosition}, ${holder.layoutPosition}")
    }

    override fun createBaseViewHolder(view: View?): BaseViewHolder {
        KLog.d(TAG, "createBaseViewHolder")
        val viewHolder = super.createBaseViewHolder(view)
        // Every creation hook records its holder the same way, so all of them feed
        // cacheViewHolder.
        cacheViewHolder.add(viewHolder)
        return viewHolder
    }


    override fun createBaseViewHolder(group: ViewGroup?, viewType: Int): BaseViewHolder {
        KLog.d(TAG, "createBaseViewHolder 1")
        val ret = super.createBaseViewHolder(group, viewType)
        cacheViewHolder.add(ret)
        return ret
    }

    override fun onCreateDefViewHolder(group: ViewGroup?, viewType: Int): BaseViewHolder {
        KLog.d(TAG, "onCreateDefViewHolder")
        val ret = super.onCreateDefViewHolder(group, viewType)
        cacheViewHolder.add(ret)
        return ret
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        KLog.d(TAG, "onCreateViewHolder")
        val holder = super.onCreateViewHolder(parent, viewType)
        cacheViewHolder.add(holder)
        return holder
    }

    override fun convert(helper: BaseViewHolder, materialItem: RecommendMaterialItem) {
        // The position is taken at bind time and is used only for the make button; clicks read a
        // fresh position.
        val position = helper.adapterPosition
        KLog.d(TAG, "convert")
        val view: CompatMateialCardCell = helper.getView(R.id.material_card_cell)
        view.bindItem(materialItem.item, type == "type_holder", showShadow)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 防抖操作
                if (CommonUtils.isFastDoubleClick()) {
                    return
                }
                // The position is read when the row is clicked, not when it was bound.
                clickItem(materialItem, helper.adapterPosition , v)
            }
        })
        // Converts to a 1-based rank without headers: with one header, adapter position 4 gives 4
        // - 1 + 1 = 4; a header row or -1 gives at most 0, so max raises it to 1.
        view.bindMakeButton(max(1, position - headerLayoutCount + 1), mFrom,type?:"",1)
    }

    /**
     * Both branches use the same routing; when showIntroDialog is set, it runs only after the user
     * picks "try now" in the dialog.
     */
    fun clickItem(
        materialItem: RecommendMaterialItem,
        position: Int,
        view: View
    ) {
        val subscription = materialItem.item.subscriptionModel
        if (subscription.showIntroDialog) {
            val item = materialItem.item
            // 位置从1开始
            val dialog = MaterialIntroDialog.newInstance(item, max(1, position - headerLayoutCount + 1),mFrom,type?:"")
            val fragmentActivity: FragmentActivity = ActivityContextUtil.getFragmentActivityFromContext(mContext)
            dialog.show(fragmentActivity.supportFragmentManager, "intro dialog")
            // The listener is set after show(); it is invoked only on a later user action, so it
            // is already in place by then.
            dialog.listener = object : MaterialIntroDialog.OnDialogListener {
                override fun tryNow() {
                    // 立即尝试
                    if (view.id == R.id.make_click_area || view.id == R.id.make_container) {
                        // 直接到编辑页
                        val context = view.context
                        jumpToMaterialEdit(context,materialItem.item, max(1, position - headerLayoutCount + 1))
                    } else {
                        if (MaterialItem.TYPE_POSITION != materialItem.item.biCateType) {
                            if (materialItem.item.aiType != 0) {
                                ToastUtil.showToast(R.string.not_valid_template)
                            } else {
                                val context = view.getContext()
                                jumpToMaterialEdit(context,materialItem.item, max(1, position - headerLayoutCount + 1))
                            }
                        }
                    }

                }

            }
        } else {
            if (view.id == R.id.make_click_area || view.id == R.id.make_container) {
                // Here the adapter's mContext is used, while the other paths use the clicked
                // view's context.
                jumpToMaterialEdit(mContext,materialItem.item, max(1, position - headerLayoutCount + 1))
            } else {
                if (MaterialItem.TYPE_POSITION != materialItem.item.biCateType) {
                    if (materialItem.item.aiType != 0) {
                        ToastUtil.showToast(R.string.not_valid_template)
                    } else {
                        val context = view.context
                        jumpToMaterialEdit(context,materialItem.item, max(1, position - headerLayoutCount + 1))
                    }
                }
            }
        }
    }

    /**
     * Records the report event before opening the editor, so the event is sent even when the
     * editor then finishes the current screen.
     */
    private fun jumpToMaterialEdit(context: Context, item: MaterialItem, position: Int) {
        // 上报BI
        val property = Property()
        property.putString("key1", item.biId)
        property.putString("key2",if (item.needPay()) "1" else "0")
        // Optional keys are added only when the item's value is non-null, so the event's key set
        // differs from item to item.
        val blStrategy = item.blStrategy
        if (blStrategy != null) {
            property.putString("key4", blStrategy)
        }
        val dispatchId = item.dispatchId
        if (dispatchId != null) {
            property.putString("key6", dispatchId)
        }
        val strategy = item.strategy
        if (strategy != null) {
            property.putString("key7", strategy)
        }
        // key5 is added only when the billing service can be obtained.
        val billingProxy = Axis.getService(IBillingProxyService::class.java)
        if (billingProxy != null) {
            property.putString(
                "key5",
                if (billingProxy.isPurchased) "1" else "0"
            );
        }
        HiidoSDK.instance().reportTimesEvent(0,"20000","0002",property)
        MaterialEditActivity.start(context,item,position,3,"",false,true)
        // When opened from inside MaterialEditActivity, the current instance closes, leaving only
        // the new editor.
        if (context is MaterialEditActivity) {
            context.finish()
        }
    }

    fun addList(addedList: MutableList<MaterialItem>) {
        showShadow = false
        val added = mutableListOf<RecommendMaterialItem>()
        addedList.forEach {
            // Counting the items already kept plus the ones added so far keeps the parity going
            // across calls: with 3 kept items, the first new one is index 3.
            val index = dataList.size + added.size
            // Odd indexes are shifted by one column: with calcHeight 300 and padding 10, index 3
            // gives 1 * 310 = 310 and an end value of 610.
            val convertX: Int = (index % 2) * (calcHeight + padding)
            val item = RecommendMaterialItem(it, index, convertX, calcHeight + convertX)
            added.add(item)
        }
        dataList.addAll(added)
        addData(added)
    }


    fun replaceList(replacedList: List<MaterialItem>) {
        showShadow = true
        dataList.clear()
        // Cleared here together with the data, because every row is rebound after the replacement.
        cacheViewHolder.clear()
        replacedList.forEach {
            // dataList grows inside the loop, so its size is the current item's index, and the
            // indexes restart from 0.
            val convertX: Int = (dataList.size % 2) * (calcHeight + padding)
            val item = RecommendMaterialItem(it, dataList.size, convertX, calcHeight + convertX)
            dataList.add(item)
        }
        replaceData(dataList)
    }

    companion object {
        const val TAG = "MaterialRecommendRecyclerAdapter"
    }

}
