/*
 * Holds the search screen's state as LiveData and runs search requests on the io scheduler,
 * handling replies on the main thread. Each search call records its text as the latest key, and
 * replies for any older text are dropped, so only the newest query changes state. Material results
 * build up page by page in materialResult: a first-page reply replaces the stored pages, and a
 * load-more reply is appended to them. searchMore takes its cursor from the last stored page.
 * clear resets the lists and flags, and onCleared cancels pending requests.
 */
package com.template.list.home.search

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.list.home.materialdetail.adapter.MaterialCardRecyclerViewAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil

class SearchViewModel(application: Application) : AndroidViewModel(application) {
    private val compositeDisposable = CompositeDisposable()

    /**
     * Each element is one returned page, and the last element is the newest page, whose cursor
     * drives the next load-more request.
     */
    val materialResult = MutableLiveData<ArrayList<MaterialResult>>()
    private val userResult = MutableLiveData<ArrayList<UserResult>>()
    private val videoResult = MutableLiveData<ArrayList<VideoResult>>()

    /** 是否显示搜索结果页面，无论有没有搜索到数据都是true */
    val showResult = MutableLiveData<Boolean>()
    /** 当前显示的tab */
    val activeType = MutableLiveData<String>()
    /** 搜索结果状态 -1 重置、0 未搜索、1 结果返回、2 非翻页搜索失败 */
    val searchResultCode = MutableLiveData<Int>()
    /** 是否已发起搜索 */
    private val isClickSearch = MutableLiveData<Boolean>()

    /** 最新的搜索文字 */
    private var searchKey = ""

    init {
        showResult.value = false
        activeType.value = "material"
        materialResult.value = arrayListOf()
        userResult.value = arrayListOf()
        videoResult.value = arrayListOf()
        searchResultCode.value = 0
        isClickSearch.value = false
    }

    /** 最新的素材翻页标记 */
    fun lastMaterialIsLoadMore(): Boolean {
        // Returns false while no page has been stored yet.
        return materialResult.value?.lastOrNull()?.isLoadMore ?: false
    }

    /** 最新的一页素材数据 */
    fun lastMaterialList(): ArrayList<MaterialItem> {
        // Only the newest page is returned, and each item gets its entry's keywords copied onto it
        // before it is added.
        val resultList = arrayListOf<MaterialItem>()
        materialResult.value?.lastOrNull()?.list?.forEach {
            it.obj.keywords = it.keywords
            resultList.add(it.obj)
        }
        return resultList
    }

    private fun getCursorByType(type: String): String {
        // Unknown types fall back to the material cursor, and a type with no stored page yields an
        // empty cursor.
        return when (type) {
            "material" -> materialResult.value?.lastOrNull()?.cursor ?: ""
            "user" -> userResult.value?.lastOrNull()?.cursor ?: ""
            "video" -> videoResult.value?.lastOrNull()?.cursor ?: ""
            else -> materialResult.value?.lastOrNull()?.cursor ?: ""
        }
    }

    /**
     * The text defaults to the last searched key, so a load-more request continues the current
     * query.
     */
    fun searchMore(text: String = searchKey, type: String) {
        KLog.i(TAG, "searchMore text = $text, type = $type")
        search(text, type, getCursorByType(type), isLoadMore = true)
    }

    fun search(text: String, type: String = "all", cursor: String = "", count: Int = 20, isLoadMore: Boolean = false) {
        KLog.i(TAG, "search text = $text, type = $type, cursor = $cursor, count = $count, isLoadMore = $isLoadMore")
        searchKey = text
        isClickSearch.value = true
        // Subscriptions are collected so that onCleared can cancel any request still in flight.
        compositeDisposable.add(SearchRepository.requestSearch(text, type, cursor, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Stale replies are ignored: if "ca" is searched and then "cat", a late reply
                    // for "ca" finds searchKey equal to "cat" and returns here.
                    if (text != searchKey) return@subscribe
                    KLog.i(TAG, "search result $it")
                    it.isLoadMore = isLoadMore
                    searchResultCode.value = 1
                    // Only the first reply after a reset takes its tab from the server, so later
                    // replies keep the tab already shown.
                    if (showResult.value == false) {
                        activeType.value = it.data?.activeType
                    }
                    showResult.value = true
                    MaterialCardRecyclerViewAdapter.currentTag = text
                    forwardResult(type, it)
                }, {
                    if (text != searchKey) return@subscribe
                    showResult.value = true
                    // A failed load-more leaves the status code alone, so the pages already shown
                    // stay valid, and only a failed first-page search sets 2.
                    if (!isLoadMore) {
                        searchResultCode.value = 2
                    }
                    KLog.e(TAG, "search result error", it)
                    ToastUtil.showToast(R.string.str_null_network, 0)
                }))
    }

    private fun forwardResult(type: String, result: SearchResult) {
        // Only "all" and "material" store anything, and replies for other types are discarded.
        when (type) {
            "all" -> {
                addMaterialResult(result)
            }
            "material" -> {
                addMaterialResult(result)
            }
            else -> {}
        }
    }

    private fun addMaterialResult(result: SearchResult) {
        result.data?.materialResult?.let {
            it.isLoadMore = result.isLoadMore
            materialResult.value?.let { currList ->
                if (result.isLoadMore == false) {
                    currList.clear()
                }
                currList.add(it)
            }
            // The list was changed in place, so the value is assigned again to notify observers.
            materialResult.value = materialResult.value
        }
    }

    fun clear() {
        KLog.i(TAG, "clear")
        searchResultCode.value = -1
        materialResult.value?.clear()
        materialResult.value = materialResult.value
        userResult.value?.clear()
        userResult.value = userResult.value
        videoResult.value?.clear()
        videoResult.value = videoResult.value
        showResult.value = false
        activeType.value = "material"
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops pending callbacks from writing LiveData after the ViewModel is gone.
        compositeDisposable.dispose()
    }

    companion object {
        const val TAG = "SearchViewModel"
    }

}
