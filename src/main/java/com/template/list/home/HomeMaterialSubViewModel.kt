/*
 * Loads a material list page by page for one type and publishes each result through LiveData and
 * observable flags. getFirstPage resets the page counter, cancels any request in flight and then
 * calls getMaterialList. getMaterialList builds its source with scheduleNetOrCatchObservable, runs
 * it on the io scheduler and handles the result on the main thread. On success it stores the
 * cursor, posts the data, updates the flags and the first/last-page state, and advances page.
 * saveToCache stands apart: it wraps a single GsonFileCache write in an Observable.
 */
package com.template.list.home

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField

import com.template.list.home.databean.MaterialListScore
import com.template.list.materialresources.pojo.MaterialData
import com.template.util.http.cache.FetchGsonCachedData

import io.reactivex.disposables.Disposable

import tv.athena.klog.api.KLog

class HomeMaterialSubViewModel(application: Application) : AndroidViewModel(application) {

    var materialListDisposable: Disposable? = null
    var loading = false
    /**
     * Pages are counted from 1; page holds the page to request next and rises by one after each
     * successful response.
     */
    var from = 0
    var type: String? = null

    var isDefaultType = false

    var page = 1
    var pageNum = 20
        private set
    /**
     * Sent with every request and replaced only when a response carries a non-null cursor;
     * getFirstPage does not reset it.
     */
    var nextCursor = ""

    val remainingItemThreshold = 10
    var isFirstPage = true
    var isLastPage = false


    val materialListLd by lazy { MutableLiveData<MaterialData>() }

    val firstLoadSuccessOf by lazy { ObservableField<Boolean>() }

    val firstPageDateExist by lazy { ObservableField<Boolean>() }

    val firstPageDateError by lazy { ObservableField<Boolean>() }

    fun getFirstPage() {
        page = 1
        // FIXME:　dispose或许可以不用
        loading = false
        materialListDisposable?.dispose()
        getMaterialList()
    }

    @SuppressLint("CheckResult")
    fun getMaterialList() {
        // Drops any call made while a request is in flight; loading is cleared only in the success
        // and error handlers or by getFirstPage.
        if (loading) {
            return
        }
        loading = true
        // type must be set before this runs, because both request paths read it with !!.
        materialListDisposable = scheduleNetOrCatchObservable()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ response ->
                KLog.d(
                    TAG,
                    "getMaterialList success totalCount: ${response.data?.totalCount}, " +
                            "totalPageCount: ${response.data?.totalPageCount}, " +
                            "lisSize: ${response.data?.list?.size}, " +
                            "page: $page, type: $type")
                // A response with a nonzero code posts nothing and leaves page unchanged, so the
                // next call asks for the same page again.
                if (response.code == 0) {
                    response.data.nextCursor?.let { nextCursor = it }
                    materialListLd.postValue(response.data)
                    // This flips a field that does not yet hold true, including one never set.
                    if (firstLoadSuccessOf.get() != true) {
                        firstLoadSuccessOf.set(true)
                    }
                    if (page == 1) {
                        if (response.data?.list?.size ?: 0 > 0) {
                            firstPageDateExist.set(true)
                        } else {
                            firstPageDateExist.set(false)
                        }

                        if (firstPageDateError.get() == true) {
                            firstPageDateError.set(false)
                        }

                        isFirstPage = true
                        // With page 1 and a totalPageCount of 1 this is true; with a null
                        // totalPageCount it compares 1 with 0 and is false.
                        isLastPage = page == response.data?.totalPageCount ?: 0
                    } else {
                        // For example, with totalPageCount 3, page 2 leaves more to load, while
                        // page 3 is the last page.
                        if (page < (response.data?.totalPageCount ?: 0)) {
                            isFirstPage = false
                            isLastPage = false
                        } else {
                            isFirstPage = false
                            isLastPage = true
                        }
                    }
                    page++
                }
                // Clears the finished subscription so that a later getFirstPage has nothing stale
                // to dispose.
                materialListDisposable?.dispose()
                materialListDisposable = null
                loading = false
            }, { error ->
                KLog.d(TAG, "getMaterialList error $error, type: $type")
                if (page == 1) {
                    // The error flags are raised only for non-default types; every type still
                    // receives an empty list.
                    if (!isDefaultType) {
                        firstPageDateError.set(true)
                        firstPageDateExist.set(true)
                    }
                    // setValue is allowed here because observeOn delivers this handler on the main
                    // thread.
                    materialListLd.value = MaterialData().apply { list = arrayListOf() }
                    firstLoadSuccessOf.set(true)
                    isFirstPage = true
                } else if (page > 1) {
                    // A null value lets observers tell a failed later page apart from an empty
                    // first page.
                    materialListLd.value = null
                    isFirstPage = false
                }
                materialListDisposable?.dispose()
                materialListDisposable = null
                loading = false
            }, {
            }, {

            })

    }

    /**
     * 先创建一个网络请求的Observable；
     * 若是访问的第一页，优先显示本地缓存；缓存本地失败的话，从网络拿；
     */
    private fun scheduleNetOrCatchObservable(): io.reactivex.Observable<MaterialListScore> {
        // Only the first page of the default type goes through FetchGsonCachedData under a fixed
        // key; every other request goes straight to the repository.
        val fetchFromNetwork: io.reactivex.Observable<MaterialListScore> =
            if (isDefaultType && page <= 1) {
                object : FetchGsonCachedData<MaterialListScore>(
                    "getMaterialListV2",
                    MaterialListScore::class.java
                ) {
                    /**
                     * Reads page, pageNum, type and nextCursor when the remote load runs, not when
                     * this object is built.
                     */
                    override fun loadFromRemote(): io.reactivex.Observable<MaterialListScore> {
                        return MaterialRepository.fetchMaterialList(
                            page,
                            pageNum,
                            type!!,
                            nextCursor
                        )
                    }
                }.asObservable()
            } else {
                MaterialRepository.fetchMaterialList(page, pageNum, type!!, nextCursor)
            }

        return fetchFromNetwork
    }

    fun saveToCache(
        data: MaterialListScore,
        mClass: Class<MaterialListScore>,
        mCacheKey: String
    ): io.reactivex.Observable<Boolean> {
        // Emits true once the file is written and false on a type mismatch, an IOException or a
        // JsonParseException.
        return io.reactivex.Observable.create { emitter ->

            if (!mClass.isInstance(data)) {
                com.template.util.log.MLog.warn(
                    "FetchGsonCachedData",
                    "%s Type not equal! Except: %s But %s", mCacheKey, mClass, data.javaClass
                )
                emitter.onNext(false)
                return@create
            }

            try {
                val file = com.template.util.http.cache.GsonFileCache<MaterialListScore>(mCacheKey, mClass)
                file.saveToCache(data)
                emitter.onNext(true)
            } catch (e: java.io.IOException) {
                com.template.util.log.MLog.warn(
                    "FetchGsonCachedData",
                    "IOExceptionSaveToCache Failed %s", mCacheKey, e
                )
                emitter.onNext(false)
            } catch (e: com.google.gson.JsonParseException) {
                com.template.util.log.MLog.warn(
                    "FetchGsonCachedData",
                    "JsonParseException SaveToCache Failed %s", mCacheKey, e
                )
                emitter.onNext(false)
            }

        }
    }

    companion object {
        private const val TAG = "HomeMaterialSubViewModel"
    }
}
