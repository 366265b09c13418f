/*
 * Binds MaterialItem entries into filter list cells, doing either a full bind or a partial update
 * driven by payloads. onBindViewHolder stores the payload list on the ExtendViewHolder before
 * delegating, and convert reads it from there: "selection" and "progress" events update only the
 * selection marker or the download overlay, then return. A full bind loads the thumbnail, sets the
 * name, download state and selection, and reports a statistics event. loadMoreFail resets
 * load-more state held in the base adapter by reflection, then redraws the footer.
 */
package com.elbelix.template

import android.net.Uri
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.edit.videoeditor.pojo.MultSelectConfig
import com.template.util.NetworkUtil
import com.template.util.image.IImageService
import com.template.util.image.XuanCornerImageView
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import mt.service.billing.IBillingProxyService
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

class ThemeFilterListAdapter(list: MutableList<MaterialItem>)
    : BaseQuickAdapter<MaterialItem, ThemeFilterListAdapter.ExtendViewHolder>(R.layout.filter_list_item, list) {

    override fun onBindViewHolder(holder: ExtendViewHolder, position: Int, payloads: MutableList<Any>) {
        // The payloads must be stored before calling super, because that call ends in convert,
        // which has no payloads parameter. An empty list on a full rebind makes convert take the
        // full-bind path.
        holder.payloads = payloads
        super.onBindViewHolder(holder, position)
    }

    override fun convert(helper: ExtendViewHolder?, item: MaterialItem?) {
        KLog.d("FilterListAdapter", "convert")
        // Each payload must be a map keyed by PAYLOAD_EVENT and PAYLOAD_PARAM; any other payload
        // type makes the cast below throw.
        if (helper?.payloads != null && helper.payloads!!.size > 0) {
            for (payload in helper.payloads!!) {
                @Suppress("UNCHECKED_CAST")
                val e = payload as Map<String, Any>
                val event = e[PAYLOAD_EVENT]
                val param = e[PAYLOAD_PARAM]
                if (event == "selection") {
                    helper.setVisible(R.id.selected_view, param as Boolean)
                } else if (event == "progress") {
                    val progress = param as Int
                    val progressView = helper.getView<View>(R.id.progress_view)
                    if (progress < 100) {
                        KLog.d("FilterListAdapter", "updating progress $param")
                        val img = helper.getView<XuanCornerImageView>(R.id.thumbnail)
                        progressView?.visibility = View.VISIBLE
                        val lp = progressView.layoutParams
                        // The overlay shrinks as progress rises. For example, a 200 px thumbnail
                        // at progress 30 gets a 200 * 70 / 100 = 140 px overlay.
                        lp.height = img.height * (100 - progress) / 100
                        progressView.layoutParams = lp
                        KLog.d("FilterListAdapter", "progress view height ${lp.height}")
                    } else {
                        helper.setVisible(R.id.download_imageview, false)
                        progressView.visibility = View.INVISIBLE
                    }
                }
            }
            return
        }
        val img = if (helper != null) helper.getView<XuanCornerImageView>(R.id.thumbnail) else null
        item?.imgUrl()?.let {
            // URLs starting with "http" load through the image service, sized to the thumbnail
            // height with a default placeholder. Anything else is parsed as a local URI, and
            // clearing it with null first makes the view reload even when the URI is unchanged.
            if (it.startsWith("http") && img != null) {
                val pService = Axis.getService(IImageService::class.java)
                pService?.let {
                    it.universalLoadUrl(item.getMultPreImg(MultSelectConfig(img.height)), img, R.drawable.music_album_material_default_img, -1)
                }
            } else {
                img?.setImageURI(null)
                img?.setImageURI(Uri.parse(item.imgUrl()))
            }
        }
        helper?.setVisible(R.id.pro_view, false)
        helper?.setText(R.id.filter_name_tv, item?.biName)
        var ivProgress: View? = helper?.getView(R.id.progress_view)
        if (item?.isDownloaded!!) {
            helper?.setVisible(R.id.download_imageview, false)
            ivProgress?.visibility = View.INVISIBLE
        } else {
            helper?.setVisible(R.id.download_imageview, true)
            // The overlay appears only once progress reaches 1. Its height follows the same
            // formula as the progress payload path, so progress 0 would cover the full thumbnail.
            ivProgress?.visibility = if (item.progress >= 1) View.VISIBLE else View.INVISIBLE
            if(ivProgress != null) ((ivProgress?.layoutParams)?.apply {
                this.height = img!!.height * (100 - item.progress) / 100
            })
        }
        helper?.setVisible(R.id.selected_view, item.selected)
        // Keys key4, key6 and key7 are added only when their fields are non-null. Key5 is added
        // only when the billing service is available.
        val property = Property()
        property.putString("key1", item.biId)
        property.putString("key2", if (item.needPay()) "1" else "0")
        property.putString("key3", "theme")
        if (item.blStrategy != null) {
            property.putString("key4", item.blStrategy)
        }
        if (item.dispatchId != null) {
            property.putString("key6", item.dispatchId)
        }
        if (item.strategy != null) {
            property.putString("key7", item.strategy)
        }
        Axis.getService(IBillingProxyService::class.java)?.let {
            property.putString("key5", if (it.isPurchased) "1" else "0")
        }
        HiidoSDK.instance().reportTimesEvent(0L,
                "20000",
                "0001",
                property)
    }

    public override fun loadMoreFail() {
        // Without a load-more footer, there is no loading state to reset.
        if (loadMoreViewCount == 0) {
            return
        }

        // reset the private loading state of BaseQuickAdapter via reflection
        try {
            ThemeFilterListAdapter::class.java.superclass!!.getDeclaredField("mLoading").apply {
                isAccessible = true
                set(this@ThemeFilterListAdapter, false)
            }

            (ThemeFilterListAdapter::class.java.superclass!!.getDeclaredField("mLoadMoreView").apply {
                isAccessible = true
            }.get(this)).also {
                if (it is LoadMoreView) {
                    // Puts the footer back into status 1 so that it can be drawn again after the
                    // failed load.
                    it.loadMoreStatus = 1
                }
            }
        } catch (e: Exception) {
            KLog.w(TAG, "loadMoreFail", e)
        }

        if (mContext == null)
            return

        // The footer is redrawn only when a network is available; otherwise it is left as it is on
        // screen.
        if (NetworkUtil.isAvailable(mContext))
            notifyItemChanged(loadMoreViewPosition)
    }

    /**
     * Carries the payloads of the latest bind so that convert can tell partial updates from full
     * binds.
     */
    class ExtendViewHolder(val view: View): BaseViewHolder(view) {
        var payloads: MutableList<Any>? = null
    }

    companion object {
        const val PAYLOAD_EVENT = "PAYLOAD_EVENT"
        const val PAYLOAD_PARAM = "PAYLOAD_PARAM"
        /**
         * Lists the two map keys in event-then-parameter order.
         */
        val payloadKeys = listOf(PAYLOAD_EVENT, PAYLOAD_PARAM)
    }
}
