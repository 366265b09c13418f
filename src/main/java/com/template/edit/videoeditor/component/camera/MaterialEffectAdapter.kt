/*
 * Shows a row of effect materials, each with a round preview image and a download indicator, and
 * downloads a material when it is selected but not yet on disk. selectIndex marks the new
 * selection, refreshes the old and new rows, and either reports the list to effectSelectListener
 * or starts a download. Download progress and results are written into the MaterialItemInfo
 * objects and pushed to rows through notifyItemChanged with a payload, which convert treats as a
 * partial refresh. Adapter positions are data indices plus one, so a selection at index 3
 * refreshes position 4.
 */
package com.template.edit.videoeditor.component.camera

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.template.edit.R
import com.template.edit.videoeditor.component.camera.MaterialItemInfo.DownloadState
import com.template.util.NetworkUtil
import com.template.util.http.download.DownloadMgr
import com.template.util.image.IImageService
import com.template.util.log.MLog
import com.template.util.toast.NorToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.Axis

class MaterialEffectAdapter(val context: Context, list: List<MaterialItemInfo>) :
    BaseQuickAdapter<MaterialItemInfo, ExtendViewHolder>(R.layout.ve_effect_item, list) {

    /**
     * Holds every download subscription so onDestory can dispose of them together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * When true, partial refreshes make every row except the selected one invisible.
     */
    var hideOther = false

    var effectSelectListener: IEffectSelectListener? = null

    /**
     * Seeds each item's state from whether its material is already on disk, so rows render
     * correctly before any download runs.
     */
    init {
        data.forEach {
            if (it.materialItem.isDownloaded) {
                it.progress = 1f
                it.downloadState = DownloadState.DOWNLOADED
            } else {
                it.progress = 0f
                it.downloadState = DownloadState.NONE
            }
        }
    }

    override fun createBaseViewHolder(view: View?): ExtendViewHolder {
        return ExtendViewHolder(view)
    }

    /**
     * Stores the payloads on the holder because convert only receives the holder and item, and
     * needs the payloads to choose between a partial and a full bind.
     */
    override fun onBindViewHolder(holder: ExtendViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.payloads = payloads
        super.onBindViewHolder(
            holder,
            position,
            payloads
        )
    }

    override fun convert(helper: ExtendViewHolder?, item: MaterialItemInfo?) {
        // Partial refresh: only the animation, visibility and state icons are updated
        if ((helper?.payloads?.size ?: 0) > 0) {
            when (item?.downloadState) {
                DownloadState.DOWNLOADING -> {
                    helper?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)?.startAnim()
                }
                DownloadState.NONE -> {
                    helper?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)?.stopAnim()
                }
                DownloadState.DOWNLOADED -> {
                    helper?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)?.stopAnim()
                }
                null -> {
                }
            }
            // Payload 2 only updates visibility. The selected row sits at getSelectIndex() + 1
            // because of the one-position offset.
            if (helper?.payloads?.getOrNull(0) == 2) {
                val pos = helper.layoutPosition
                if (hideOther && pos != getSelectIndex() + 1) {
                    helper.itemView.visibility = View.INVISIBLE
                } else {
                    helper.itemView.visibility = View.VISIBLE
                }
                return
            }

            if (hideOther) {
                val pos =helper?.layoutPosition
                // With no selection getSelectIndex returns 1, so only position 2 stays visible.
                if (pos == null || pos != getSelectIndex() + 1) {
                    helper?.itemView?.visibility = View.INVISIBLE
                } else {
                    helper?.itemView?.visibility = View.VISIBLE
                }
                return
            } else {
                helper?.itemView?.visibility = View.VISIBLE
            }

            val downloadState = item?.downloadState

            // The download icon shows only for NONE. A null state is treated as NONE for the
            // filter overlay, so the overlay stays hidden.
            helper?.setVisible(R.id.ve_effect_record_download_img, downloadState == DownloadState.NONE)
            helper?.setVisible(R.id.ve_effect_record_filter_img, (downloadState ?: DownloadState.NONE) == DownloadState.DOWNLOADING)
        } else {
            helper?.getView<ImageView>(R.id.ve_effect_record_img)?.let { imgView ->
                Axis.getService(IImageService::class.java)?.loadUrl(
                    item?.materialItem?.previewImgUrl, imgView, R.drawable.placeholder_default, true, true,
                    CircleCrop(), 2
                )
            }

            // The full bind sets all three indicator views explicitly for each state, because
            // recycled holders may carry another row's visibility.
            val download: MaterialDownloadView?
            when (item?.downloadState) {
                DownloadState.DOWNLOADING -> {
                    helper?.setVisible(R.id.ve_effect_record_download_img, false)
                    helper?.setVisible(R.id.ve_effect_record_download_progress, true)
                    helper?.setVisible(R.id.ve_effect_record_filter_img, true)
                    download = helper?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                    download?.startAnim()
                }
                DownloadState.NONE -> {
                    helper?.setVisible(R.id.ve_effect_record_download_img, true)
                    helper?.setVisible(R.id.ve_effect_record_download_progress, false)
                    helper?.setVisible(R.id.ve_effect_record_filter_img, false)
                    download = helper?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                    download?.stopAnim()
                }
                DownloadState.DOWNLOADED -> {
                    helper?.setVisible(R.id.ve_effect_record_download_img, false)
                    helper?.setVisible(R.id.ve_effect_record_download_progress, false)
                    helper?.setVisible(R.id.ve_effect_record_filter_img, false)
                    download = helper?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                    download?.stopAnim()
                }
                null -> download = null
            }
        }

        // Set on both bind paths and reports the adapter position, which includes the one-position
        // offset.
        helper?.itemView?.setOnClickListener {
            effectSelectListener?.onItemClick(helper.layoutPosition)
        }
    }



    fun selectIndex(index: Int) {
        // Last selected item, or -1 when none is selected
        var oldIndex = -1
        data.forEachIndexed { i, info ->
            if (info.selected) {
                oldIndex = i
            }
        }
        if (oldIndex == index) return
        data.getOrNull(oldIndex)?.selected = false
        // When nothing was selected, oldIndex is -1, so this refreshes position 0 with payload 1.
        notifyItemChanged(oldIndex + 1, 1)
        data.getOrNull(index)?.selected = true
        notifyItemChanged(index + 1, 1)

        // An index outside data changes nothing more after the refresh.
        data.getOrNull(index)?.let {
            if (it.downloadState == DownloadState.DOWNLOADED) {
                // The listener receives the whole list, not just the chosen item.
                effectSelectListener?.onEffectSelect(data)
            } else {
                downloadMaterial(it, index + 1)
            }
        }
    }

    fun getSelectIndex(): Int {
        // Returns the first selected index, or 1 when none is selected.
        return data.indexOfFirst { it.selected }.takeIf { it >= 0 } ?: 1
    }

    /**
     * pos is the adapter position to refresh, so callers pass data index + 1.
     */
    fun downloadMaterial(item: MaterialItemInfo, pos: Int) {
        // Stops a second download of the same item from being started by repeated selection.
        if (item.downloadState == DownloadState.DOWNLOADING || item.downloadState == DownloadState.DOWNLOADED) {
            return
        }

        // A network type of -1 shows an error toast and leaves the item in its current state.
        if (NetworkUtil.getNetWorkType() == -1) {
            NorToast.error(R.string.str_null_network)
            return
        }
        MLog.w("MaterialEffectAdapter", "downloadMaterial")
        item.downloadState = DownloadState.DOWNLOADING
        item.progress = 0f
        notifyItemChanged(pos, 1)
        compositeDisposable.add(
            DownloadMgr.getIns()
                .downloadWithProgress(item.materialItem.resourceURL(), item.materialItem.resourcePath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A finished download notifies the listener only if the item is still
                    // selected, so selecting another effect meanwhile does not apply this one.
                    if (it.mIsDone) {
                        MLog.w("MaterialEffectAdapter", "download finished")
                        item.downloadState = DownloadState.DOWNLOADED
                        item.progress = 1f
                        if (item.selected) {
                            effectSelectListener?.onEffectSelect(data)
                        }
                    } else {
                        MLog.w("MaterialEffectAdapter", "download progress ${it.mProgress}")
                        item.downloadState = DownloadState.DOWNLOADING
                        // Converts percent to a fraction, for example 45 becomes 0.45.
                        item.progress = it.mProgress / 100f
                    }
                    notifyItemChanged(pos, 1)
                }, {
                    // A failure resets the item to NONE with zero progress, which lets a later
                    // selection start the download again.
                    item.downloadState = DownloadState.NONE
                    item.progress = 0f
                    notifyItemChanged(pos, 1)
                    it.printStackTrace()
                })
        )
    }

    fun onDestory() {
        // Disposes of all pending downloads so no callback updates rows after teardown. The
        // composite stays usable after clear.
        compositeDisposable.clear()
    }

    /**
     * onEffectSelect receives the full data list, and onItemClick receives the clicked row's
     * adapter position.
     */
    interface IEffectSelectListener {
        fun onEffectSelect(itemList: List<MaterialItemInfo>)
        fun onItemClick(pos: Int)
    }
}
