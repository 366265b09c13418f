/*
 * Lists the device's local songs, lets the user play or stop them, and uploads a chosen song to
 * the music service. The list is loaded from IMusicStoreCore when the view is created. After that,
 * Sly bus events refresh it; the fragment is subscribed between onCreateView and onDestroyView. A
 * play toggle from the adapter updates the adapter, asks the core to play or stop the file, and
 * saves the new state to both the cache and local stores. An upload is one Rx chain whose
 * subscription lands in uploadDisposables through DisposableConsumer. UploadResultConsumer or
 * UploadErrorConsumer ends it, and each dismisses the progress dialog.
 */
package com.template.list.music.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvivia.FileExt
import com.obvivia.FileUploaderProvider
import com.obvivia.UploadInfo
import com.template.common.network.api.DefaultService
import com.template.edit.videoeditor.component.BaseLinkFragment
import com.template.list.R
import com.template.list.music.data.IMusicStoreClient.PlayState
import com.template.list.music.event.MusicListEvent
import com.template.list.music.event.FlagEvent
import com.template.list.music.event.PlayStateEvent
import com.template.list.music.repo.MusicStoreInfoData
import com.template.list.music.service.IMusicStoreCore
import com.template.util.JsonParser
import com.template.util.log.MLog
import com.template.util.widget.progress.BiugoProgressDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import tv.athena.annotation.Subscribe
import tv.athena.klog.api.KLog
import tv.athena.util.hash.MD5Utils

class LocalMusicSelectFragment : BaseLinkFragment(), OnClickMusicListener{

    private val adapter = LocalSelectMusicAdapter()
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Cleared when the view is destroyed but disposed on cancel. After a cancel,
     * DisposableConsumer swaps in a new composite before the next upload.
     */
    internal var uploadDisposables = CompositeDisposable()
    var progressDialog: BiugoProgressDialog? = null
    private var statisticFrom = 2


    /**
     * Registering at construction means that row clicks reach onTogglePlay and onUploadClick
     * before any view exists.
     */
    init {
        adapter.setListener(this)
    }

    companion object {
        const val TAG = "LocalMusicSelectFragment"

        @JvmStatic
        fun newInstance(): LocalMusicSelectFragment = LocalMusicSelectFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_local_select_music, container, false)
        initView(root)
        // onDestroyView calls unSubscribe with this same instance.
        tv.athena.core.sly.Sly.subscribe(this)
        return root
    }

    private fun initView(root: View) {
        mRecyclerView = root.findViewById(R.id.recycler_view)
        mRecyclerView.run {
            adapter = this@LocalMusicSelectFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }

        root.findViewById<View>(R.id.left_bar).setOnClickListener { this.activity?.onBackPressed() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tv.athena.core.sly.Sly.unSubscribe(this)
        // clear() stops running uploads but leaves the composite usable, unlike the dispose() in
        // the cancel listener.
        uploadDisposables.clear()
        adapter.stopPlay()
    }

    override fun onPause() {
        super.onPause()
        // Stops sound while the fragment is not in the foreground.
        adapter.pausePlay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadLocalMusic()
    }

    private fun loadLocalMusic() {
        // The !! throws if Axis has no IMusicStoreCore registered. The list is fetched on the
        // calling thread.
        showData(tv.athena.core.axis.Axis.getService(IMusicStoreCore::class.java)!!.getLocalMusicList(2000, Long.MAX_VALUE, true))
    }


    private fun showData(list: List<MusicStoreInfoData>?) {
        hideStatusView()
        adapter.resetItems(list)
        // Checks the adapter's count rather than the list, so the empty view follows what the
        // adapter actually holds.
        if (adapter.itemCount == 0) {
            showNoDataView(view, R.drawable.bg_null_music, getString(R.string.music_local_no_data))
        }
    }


    @Subscribe
    fun onRequestLocalMusicList(args: MusicListEvent) {
        // A bus event replaces the whole list, just as the initial load does.
        showData(args.musicList)
    }

    @Subscribe
    fun refreshMusicInfoState(args: FlagEvent) {
      KLog.d(TAG ,"refreshMusicInfoState args:%s", args)
    }

    @Subscribe
    fun resetMusicPlayState(busEventArgs: PlayStateEvent) {
        val musicId = busEventArgs.musicId
        val playState = busEventArgs.playState
        MLog.info(TAG, "resetMusicState... musicId[${musicId}], playState[${playState}]")
        // The adapter's state is updated first. The stores are only written if the id is in the
        // current list.
        adapter.playItem(musicId, playState)
        adapter.findItemBy(musicId)?.run {
            tv.athena.core.axis.Axis.getService(IMusicStoreCore::class.java)!!.updateCacheMusicInfoPlayState(this)
            tv.athena.core.axis.Axis.getService(IMusicStoreCore::class.java)!!.updateLocalMusicInfoPlayState(this)
        }
    }

    override fun onTogglePlay(musicId: Long, oldPlayState: PlayState) {
        adapter.findItemBy(musicId)?.let { musicItem ->
            val newState = if (oldPlayState == PlayState.PLAY) PlayState.STOP else PlayState.PLAY
            musicItem.playState = newState
            //update music play state
            adapter.updateSelected(musicId)
            adapter.playItem(musicId, newState)
            //notify play
            tv.athena.core.axis.Axis.getService(IMusicStoreCore::class.java)!!
                    .playMusic(musicItem.musicPath, if (newState == PlayState.PLAY) true else false)
            //save music play state
            tv.athena.core.axis.Axis.getService(IMusicStoreCore::class.java)!!.updateCacheMusicInfoPlayState(musicItem)
            tv.athena.core.axis.Axis.getService(IMusicStoreCore::class.java)!!.updateLocalMusicInfoPlayState(musicItem)
            // This fragment also receives this event, but refreshMusicInfoState only logs it.
            tv.athena.core.sly.Sly.postMessage(FlagEvent(false))
        } ?: run {
            KLog.i(TAG, "playMusicItem get music null by id:%d", musicId)
        }
    }

    override fun onUploadClick(music: MusicStoreInfoData) {
        // If the base class's check fails, no dialog is shown and no upload starts.
        if (!checkActionAvailable()) {
            return
        }
        uploadMusicFile(music)


    }

    /**
     * Progress events update the dialog on the main thread. Only the finished event passes the
     * filter, and its first file result feeds the attachment call on the io scheduler. A response
     * code of 0 maps to true, and any other code maps to false. An empty file result list or any
     * thrown error reaches UploadErrorConsumer instead.
     */
    @SuppressLint("CheckResult")
    private fun uploadMusicFile(data: MusicStoreInfoData) {


        // The dialog is shown before subscribing, so its cancel button is available for the whole
        // upload.
        showUploadingProgress()
        // The song goes to cloud storage first (its progress shown), then is registered with the
        // music API as a music attachment (type 1); the dialog's cancel disposes both.
        FileUploaderProvider.getUploader(listOf(FileExt(File(data.musicPath))))
            .upload()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { progressDialog?.setProgress(it.getProgress()) }
            .filter { it.isFinished() }
            .observeOn(Schedulers.io())
            .flatMap { UploadAttachmentService.uploadAttachment(1, musicInfo(data, it.fileResults().first())) }
            .map { it.code == 0 }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(DisposableConsumer(this))
            .subscribe(UploadResultConsumer(this), UploadErrorConsumer(this))
    }

    /** The uploaded song as the music API writes its entries (musicDuration in seconds). */
    private fun musicInfo(data: MusicStoreInfoData, upload: UploadInfo): String {
        // This runs inside the io-scheduler flatMap, so the MD5 of the uploaded file is read off
        // the main thread. If musicDuration holds milliseconds, 185400 becomes 185.
        return JsonParser.toJson(mapOf(
            "name" to data.name, "singer" to data.singer, "musicUrl" to upload.url(),
            "musicMd5" to MD5Utils.fileMd5(upload.file), "musicSize" to upload.file.length(),
            "musicDuration" to data.musicDuration / 1000))
    }

    private fun showUploadingProgress() {
        // The dialog and its cancel listener are created once and reused for later uploads.
        if (progressDialog == null) {
            progressDialog = BiugoProgressDialog(activity)
            progressDialog!!.setOnCancelClickListener {
                // dispose() is used instead of clear(), which is why DisposableConsumer checks
                // isDisposed before adding.
                uploadDisposables.dispose()
                hideUploadingProgress()

            }
        }
        progressDialog!!.setMessage(R.string.str_app_try_loading)
        // A reused dialog may still show 100 from the previous upload, so progress is reset here.
        progressDialog!!.setProgress(0)
        progressDialog!!.show()
    }

    internal fun hideUploadingProgress() {
        // Does nothing if no dialog has been created.
        progressDialog?.dismiss()
    }
}

/** The music API's host, where an uploaded song is registered. */
private object UploadAttachmentService : DefaultService<VideoUploadApi>() {
    /**
     * Gives DefaultService the API interface type behind service.
     */
    override fun getType(): Class<VideoUploadApi> = VideoUploadApi::class.java

    /**
     * Called from the flatMap in uploadMusicFile on the io scheduler. The type argument is 1
     * there.
     */
    fun uploadAttachment(type: Int, dataInfo: String): Observable<Response> = service.uploadAttachment(type, dataInfo)
}
