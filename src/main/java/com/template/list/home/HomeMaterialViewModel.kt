package com.template.list.home

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.databinding.ObservableField
import android.view.View
import com.template.list.home.databean.MaterialCateTabView
import com.template.list.materialresources.pojo.MaterialData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

/**
 * Home tab state: the category tabs of the channel, loaded from the material server. The first
 * category is the default tab; its first feed page comes with the tabs, and its page shows that
 * list whenever the pager makes it. On failure the error field turns true and the fragment shows
 * its reload view.
 */
class HomeMaterialViewModel : ViewModel() {

    class TabData(val categoryList: MutableList<MaterialCateTabView>?, val materialListView: MaterialData?)

    private var channel = "FUNNYVIDEO"
    private var from = -1
    private var disposable: Disposable? = null
    private val tabData = MutableLiveData<TabData>()
    private val loadingField = ObservableField<Boolean>()
    private val firstLoadSuccessField = ObservableField<Boolean>()
    private val firstPageErrorField = ObservableField<Boolean>()

    fun getTabData() = tabData

    fun getLoadingField() = loadingField

    fun getFirstLoadSuccessField() = firstLoadSuccessField

    fun getFirstPageErrorField() = firstPageErrorField

    fun getFrom() = from

    fun setFrom(from: Int) {
        this.from = from
    }

    /** Loads the tabs of the given channel. */
    fun setChannel(channel: String) {
        this.channel = channel
        refreshData()
    }

    fun refreshData() {
        disposable?.dispose()
        loadingField.set(true)
        disposable = MaterialRepository.fetchCategoryList(channel)
                .flatMap { categories ->
                    MaterialRepository.fetchMaterialList(1, 20, categories[0].type, "").map { categories to it.data }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (categories, firstPage) ->
                    val tabs = categories.mapIndexed { index, category ->
                        MaterialCateTabView(category.type, category.name, index == 0).apply { action = category.url }
                    }.toMutableList()
                    loadingField.set(false)
                    firstPageErrorField.set(false)
                    firstLoadSuccessField.set(true)
                    tabData.value = TabData(tabs, firstPage)
                }, { error ->
                    KLog.i(TAG, "refreshData failed: $error")
                    loadingField.set(false)
                    firstPageErrorField.set(true)
                })
    }

    /** The header icon reloads the tabs. */
    fun onIconClick(view: View) {
        refreshData()
    }

    override fun onCleared() {
        disposable?.dispose()
    }

    companion object {
        private const val TAG = "HomeMaterialViewModel"
    }
}
