/*
 * Holds the state for the collected-music screen: a cursor-paged favorites list, collect and
 * uncollect actions, and a bus subscription. getFavoriteList loads pages from MusicDataRepository
 * on the io scheduler and emits each one on the main thread through dataPageLiveData, while
 * keeping a running copy in musicList. collect sends the change to the server, updates the local
 * list, shows a toast and broadcasts a MusicCollectEvent through Sly. Events from Sly arrive in
 * onMusicCollectionEvent and go through the same removeMusicItem path. Every Rx subscription is
 * added to one CompositeDisposable, which onCleared clears.
 */
package com.template.list.music.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.template.list.R
import com.template.list.music.repo.MusicDataRepository
import com.template.list.music.repo.MusicStoreInfoData
import com.template.util.toast.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.Subscribe
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog

class MusicCollectionViewModel : ViewModel() {
    private var fromSearch = false
    /**
     * Set before a page request starts and reset in doFinally, so at most one page request runs at
     * a time.
     */
    private var isRequesting = false
    /**
     * The identity string of this instance, used to tell whether a MusicCollectEvent carries this
     * instance's context.
     */
    private val objectContext = toString()

    private val disposables = CompositeDisposable()

    private val dataPageLiveData = MutableLiveData<CollectMusicPage>()

    private val errorLiveData = MutableLiveData<Throwable>()
    private val statusLiveData = MutableLiveData<Boolean>()
    private val removeLiveData = MutableLiveData<Long>()

    /**
     * Accumulates every loaded page since the last first-page load, and is cleared when a first
     * page arrives.
     */
    private var musicList = arrayListOf<MusicStoreInfoData>()
    /**
     * An empty cursor means the next request fetches the first page.
     */
    private var lastCursor: String = String.empty()
    /**
     * Starts true, becomes false after a first page loads, and becomes true again after a collect
     * succeeds.
     */
    private var isDirtyList = true

    init {
        // Called once per instance; onCleared passes the same instance to Sly.unSubscribe.
        Sly.subscribe(this)
    }

    fun getDataPageLiveData(): MutableLiveData<CollectMusicPage> = dataPageLiveData

    fun getErrorLiveData(): MutableLiveData<Throwable> = errorLiveData
    fun getRemoveLiveData(): MutableLiveData<Long> = removeLiveData

    /**
     * Clearing the disposables stops in-flight requests, so their callbacks cannot touch LiveData
     * after the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        Sly.unSubscribe(this)
    }

    fun setFromSearch() {
        fromSearch = true
    }

    @SuppressLint("CheckResult")
    fun collect(musicId: Long, isCollect: Boolean) {
        KLog.i("MusicCollectionViewModel", "collect musicId:%d isCollect:%b",
            musicId, isCollect)
        MusicDataRepository.getInstance()
            .collectMusic(musicId, if (isCollect) 1 else 0)
            .map(CollectResultMapper.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(
                {
                    // Updates the local list first, then tells other Sly subscribers about the
                    // change.
                    removeMusicItem(musicId, isCollect)
                    Sly.sendMessage(MusicCollectEvent(musicId, isCollect))
                    KLog.i("MusicCollectionViewModel", "collect music action:%b id:%d",
                        it.action, it.musicId)

                    showFavoriteResult(isCollect, true)
                },
                {
                    KLog.e("MusicCollectionViewModel", "collect ", it)
                    showFavoriteResult(isCollect, false)
                })
    }

    private fun showFavoriteResult(isCollection: Boolean, success :Boolean ) {
        if (isCollection) {
            ToastUtil.showToast(if(success) R.string.favor_music_success else R.string.favor_music_failed)
        } else {
            ToastUtil.showToast(if(success) R.string.unfavor_music_success else R.string.unfavor_music_failed)
        }
    }

    /**
     * Calls made while a request is in flight are dropped, not queued, even when refresh is true.
     */
    fun getFavoriteList(refresh: Boolean = false) {
        getFavoriteListRemote(refresh)
    }

    fun isDirtyList():Boolean = isDirtyList

    @SuppressLint("CheckResult")
    private fun getFavoriteListRemote(refresh: Boolean) {
        if (isRequesting) {
            KLog.i("MusicCollectionViewModel", "getFavoriteListRemote is requesting")
            return
        }
        isRequesting = true
        // The cursor is reset only after the in-flight guard passes.
        if (refresh) {
            lastCursor = String.empty()
        }

        // Requests 20 items per page after lastCursor.
        MusicDataRepository.getInstance().getCollectedMusic(lastCursor, "", 20)
            .map(MusicListDataMapper.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                disposables.add(it)
            }
            .doFinally {
                isRequesting = false
                KLog.i("MusicCollectionViewModel", "getFavoriteListRemote end")
            }
            .subscribe(
                {
                    // An empty cursor marks the response as the first page, so earlier items are
                    // discarded.
                    if (lastCursor.isEmpty()) {
                        musicList.clear()
                        isDirtyList = false
                    }
                    musicList.addAll(it.musicList)

                    // Built before the cursor advances, so the first flag describes this page. The
                    // second argument is true when more pages remain.
                    dataPageLiveData.value = CollectMusicPage(
                        lastCursor.isEmpty(),
                        !it.isEnd,
                        it.musicList
                    )
                    lastCursor = it.nextCursor

                    KLog.i("MusicCollectionViewModel", "getFavoriteList size:%s", it.musicInfoViews)
                },
                {
                    // On error the cursor is left unchanged, so the next call retries the same
                    // page.
                    errorLiveData.value = it
                    KLog.e("MusicCollectionViewModel", "getFavoriteList", it)
                }
            )
    }

    /**
     * Removes the first entry whose id matches, if there is one.
     */
    private fun removeMusicItem(id: Long, isCollection: Boolean) {
        var index = -1
        if (musicList.isNotEmpty()) {
            val iterator = musicList.iterator()
            // return@run leaves the loop at the first match and yields its index. If nothing
            // matches, the block yields -1.
            index = iterator.run {
                withIndex().forEach {
                    if (it.value.id == id) {
                        return@run it.index
                    }
                }
                -1
            }
            if (index != -1) {
                musicList.removeAt(index)
            }
        }

        // 收藏时标记列表需要重新加载，取消收藏时通知移除该项
        if (isCollection) {
            isDirtyList = true
            statusLiveData.value = isDirtyList
        } else {
            // Posted even when the id was not in musicList.
            removeLiveData.value = id
        }
    }

    @Subscribe
    fun onMusicCollectionEvent(event: MusicCollectEvent) {
        KLog.i("MusicCollectionViewModel", "onMusicCollectionEvent ")
        // Events whose context equals this instance's toString() are ignored.
        if (event.context == objectContext) return

        removeMusicItem(event.musicId, event.isCollect)
    }

    /**
     * A member extension, so String.empty() can only be called inside this class. It returns "".
     */
    fun String.Companion.empty(): String = ""
}
