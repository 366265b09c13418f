/*
 * Shows material items in a horizontal list and keeps one of them selected, reporting each
 * completed selection to an OnFilterItemClickListener. Items come from the fragment arguments or
 * from setFilterList. A tap goes to selectFilter, which deselects the old row and then either
 * selects the new item at once or downloads it first. selectedFilterIndex and
 * isDownloadingMaterial are shared between the tap path and the download callbacks, which run on
 * the main thread. Rows are refreshed with map payloads that carry an event name ("selection" or
 * "progress") and a parameter.
 */
package com.elbelix.template

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.util.NetworkUtil
import com.template.util.http.download.DownloadMgr
import com.template.util.toast.NorToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

class ThemeMaterialListFragment : Fragment() {

    /**
     * Index into materials of the selected item; setFilterList resets it to 0 and selectFilter
     * moves it before any download finishes.
     */
    private var selectedFilterIndex = 0
    private var onFilterItemClickListener: OnFilterItemClickListener? = null
    private var filterListView: RecyclerView? = null
    private var themeFilterListAdapter: ThemeFilterListAdapter? = null
    /**
     * True while a download is in flight; it blocks picking another undownloaded item until that
     * download finishes or fails.
     */
    private var isDownloadingMaterial: Boolean = false
    /**
     * Each new download overwrites this, so onDestroy disposes only the latest subscription.
     */
    private var downloadDisposable: Disposable? = null
    private var url = ""
    private var materials = ArrayList<MaterialItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the empty defaults for materials and url stay in place.
        val arg = arguments ?: return
        materials = arg.getSerializable(PARAM_FILTER_LIST) as ArrayList<MaterialItem>
        url = arg.getString(PARAM_PHOTO)
        themeFilterListAdapter?.replaceData(materials)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_theme_filter_list, container, false)
        filterListView = view.findViewById<RecyclerView>(R.id.filter_list)
        filterListView?.layoutManager = FixLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        themeFilterListAdapter = ThemeFilterListAdapter(materials)

        themeFilterListAdapter?.setOnItemClickListener { _, _, position ->
            KLog.i(TAG, "material item click")
            // A position of -1 is ignored, and tapping the selected item does nothing, so it never
            // re-fires the listener or restarts a download.
            if (position == -1 || selectedFilterIndex == position) {
                KLog.i(TAG, "item already clicked")
                return@setOnItemClickListener
            }
            selectFilter(position)
        }

        themeFilterListAdapter?.setPreLoadNumber(10)

        themeFilterListAdapter?.setLoadMoreView(AudioDataSource())
        // Load-more ends at once, so the list never pages past the items it already holds.
        themeFilterListAdapter?.setOnLoadMoreListener({
            themeFilterListAdapter?.loadMoreEnd()
        }, filterListView)
        filterListView?.adapter = themeFilterListAdapter

        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        if (downloadDisposable != null && !downloadDisposable!!.isDisposed) {
            downloadDisposable?.dispose()
        }
    }

    fun setFilterList(datas: ArrayList<MaterialItem>, url: String) {
        // A new list starts with its first item flagged as selected, but no listener call is made
        // for it.
        selectedFilterIndex = 0
        if (datas.size > 0) {
            datas[0].selected = true
        }
        materials = datas
        // The adapter is refreshed only once the view exists; before that, onCreateView builds the
        // adapter from materials.
        if (filterListView != null) {
            if (ThemeFilterListAdapter.payloadKeys != null) {
                themeFilterListAdapter?.replaceData(materials)
            }
        }
        this.url = url

    }

    fun updatedFilterList() {
        themeFilterListAdapter?.notifyDataSetChanged()
    }

    fun setOnFilterItemClickListener(onFilterItemClickListener: OnFilterItemClickListener) {
        this.onFilterItemClickListener = onFilterItemClickListener

    }

    fun selectFilter(index: Int) {
        if (!materials.isEmpty()) {
            if (index >= materials.size) {
                KLog.i(TAG, "item out of range")
                return
            }
            val newFilter = materials[index]

            // A second undownloaded item cannot start while a download runs, but already
            // downloaded items can still be picked.
            if (!newFilter.isDownloaded && isDownloadingMaterial) {
                NorToast.error(R.string.music_album_material_downloading)
                KLog.i(TAG, "item downloading")
                return
            }
            // The old row is cleared before the new item is handled, so while a download runs no
            // row shows as selected.
            val oldFilter = materials[selectedFilterIndex]
            oldFilter.selected = false
            var payload: HashMap<String, Any> = hashMapOf("PAYLOAD_EVENT" to "selection",
                    "PAYLOAD_PARAM" to false)
            themeFilterListAdapter?.notifyItemChanged(selectedFilterIndex, payload)

            // The index moves even when a download is still needed; the download callback compares
            // against it to decide whether to finish the selection.
            selectedFilterIndex = index
            if (!newFilter.isDownloaded) {
                downloadMaterial(newFilter)
            } else {
                selectMaterialInterval(selectedFilterIndex)
            }
        } else {
            KLog.i(TAG, "selectFilter materials isEmpty")
        }
    }

    private fun selectMaterialInterval(index: Int) {
        // The item comes from selectedFilterIndex but the row refreshed is index; every caller
        // passes selectedFilterIndex, so the two match.
        val newFilter = materials[selectedFilterIndex]
        newFilter.selected = true
        val payload = hashMapOf("PAYLOAD_EVENT" to "selection",
                "PAYLOAD_PARAM" to true)
        themeFilterListAdapter?.notifyItemChanged(index, payload)
        onFilterItemClickListener?.onFilterItemClick(newFilter, index)
    }

    fun getCurrentMaterial(): MaterialItem? {
        // Returns null only when the index is past the end, e.g. index 0 with an empty list.
        return if (selectedFilterIndex < materials.size) {
            materials[selectedFilterIndex]
        } else null
    }

    private fun downloadMaterial(material: MaterialItem) {
        // When no network is reported, the download is not started and isDownloadingMaterial stays
        // false.
        if (NetworkUtil.getNetWorkType() == -1) {
            NorToast.error(R.string.str_null_network)
            return
        }
        KLog.i(TAG, "downloadMaterial")
        this.isDownloadingMaterial = true

        // The download runs on the io scheduler, and each progress value is handled on the main
        // thread, where fields and the adapter are updated.
        downloadDisposable = DownloadMgr.getIns().downloadWithProgress(material.resourceURL(), material.resourcePath(), true).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ value ->
                    KLog.i(TAG, "download progress " + value.mProgress)
                    material.progress = value.mProgress
                    val payload = hashMapOf("PAYLOAD_EVENT" to "progress",
                            "PAYLOAD_PARAM" to value.mProgress)
                    // The row position is looked up with indexOf on each update rather than
                    // captured when the download starts.
                    themeFilterListAdapter?.notifyItemChanged(materials.indexOf(material), payload)
                    if (value.mIsDone) {
                        KLog.i(TAG, "download finished")
                        this.isDownloadingMaterial = false
                        // If another, already downloaded item was picked meanwhile, the finished
                        // item stays unselected and the listener is not called.
                        if (material == materials[selectedFilterIndex]) {
                            selectMaterialInterval(selectedFilterIndex)
                        }
                    }

                }, { throwable ->
                    this.isDownloadingMaterial = false
                    NorToast.shortText(R.string.music_album_download_failed)
                    KLog.i(TAG, "material download failed: " + throwable.localizedMessage)
                    // On failure the row is refreshed without a payload, and selectedFilterIndex
                    // still points at the failed item.
                    themeFilterListAdapter?.notifyItemChanged(materials.indexOf(material))
                })

    }

    /**
     * Called once an item is selected and available locally, with its index in the list.
     */
    interface OnFilterItemClickListener {
        fun onFilterItemClick(filterItem: MaterialItem, index: Int)
    }

    companion object {
        private const val TAG = "FilterListFragment"
        private const val PARAM_FILTER_LIST = "PARAM_FILTER_LIST"
        private const val PARAM_PHOTO = "PARAM_PHOTO"
    }

}
