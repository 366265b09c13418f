/*
 * Screen for picking music to attach to a recording, started for a result through launch with a
 * clip duration and a source path. onCreate reads those extras, styles the status bar through
 * ImmersionBar and subscribes to Sly; onDestroy undoes the subscription and the status bar setup.
 * Sly delivers MusicItemEvent to onMusicClipResponse, which shows a single MusicClipCompoent and
 * passes this activity to it. When onMusicProgress is called, the chosen music, start time and
 * duration go back as the result and the activity finishes.
 */
package com.template.list.music.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.template.edit.videoeditor.component.BaseActivity
import com.template.edit.videoeditor.component.BaseFragment
import com.template.list.R
import com.template.list.music.data.OnMusicDataListener
import com.template.list.music.event.MusicItemEvent
import com.template.list.music.util.ClickUtils2
import com.template.list.music.repo.MusicStoreInfoData
import tv.athena.annotation.Subscribe
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog

class UploadMusicActivity : BaseActivity(), OnMusicDataListener, OnUploadViewListener {
    companion object {
        /**
         * These extra keys must match the ones read in onCreate; the caller receives the outcome
         * in onActivityResult under requestCode.
         */
        fun launch(context: Activity, requestCode: Int, minClipDuration: Int, frompath: String) {
            val intent = Intent(context, UploadMusicActivity::class.java)
            intent.putExtra("record_duration", minClipDuration)
            intent.putExtra("music_from_path", frompath)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Defaults to 20, both here and when the extra is absent.
     */
    private var mVideoClipDuration = 20
    private var frompath = ""
    private lateinit var mLocalFragment: BaseFragment
    var mImmersionBar: ImmersionBar? = null

    private fun initStatusbar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.fitsSystemWindows(true)
        mImmersionBar?.flymeOSStatusBarFontColor(R.color.color_666)
        mImmersionBar?.statusBarColor(R.color.white)
        // Below Android M, the white status bar color is replaced by a half-transparent one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mImmersionBar?.statusBarColor(R.color.color_status_bar_half_transparent)
        }
        mImmersionBar?.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_music)
        initStatusbar()
        mVideoClipDuration = intent.getIntExtra("record_duration", 20)
        frompath = intent.getStringExtra("music_from_path")
        mLocalFragment = LocalMusicSelectFragment.newInstance()
        Sly.subscribe(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Sly.unsubscribe(this)
        mImmersionBar?.destroy()
    }

    /**
     * While the local fragment is added, back finishes the activity only when
     * ClickUtils2.isDoubleTap() returns true.
     */
    override fun onBackPressed() {
        if (mLocalFragment.isAdded) {
            if (ClickUtils2.isDoubleTap())
                finish()
        } else {
            finish()
        }
    }


    // Hands the clipped music back to the record page
    override fun onMusicProgress(music: MusicStoreInfoData?, musicStartTime: Int, musicDuartion: Int, tabId: Int) {
        val intent = Intent()
        intent.setClassName(this, "com.bi.minivideo.main.camera.record.RecordActivity")
        music?.apply {
            intent.putExtra("music_info", music)
        }

        // A negative start time or duration is left out of the result intent.
        if (musicStartTime >= 0) {
            intent.putExtra("music_start_time", musicStartTime)
        }
        if (musicDuartion >= 0) {
            intent.putExtra("music_record_duration", musicDuartion)
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onMusicItem(music: MusicStoreInfoData?, musicDuration: Int) {
    }

    @Subscribe
    fun onMusicClipResponse(args: MusicItemEvent) {
        // Returns early when ClickUtils2.isDoubleTap() is true, so that event is ignored.
        if (ClickUtils2.isDoubleTap())
            return

        val data = args.music
        if (data != null) {
            val path = data.musicPath
            if (path != null && path.length > 0) {
                // The tag lookup stops a second clip dialog from opening while one is already
                // showing.
                if (supportFragmentManager.findFragmentByTag("MusicClipCompoent") == null) {
                    // The track length caps the clip length: with mVideoClipDuration 20 and
                    // musicDuration 15000, 15000 / 1000 = 15, and min picks 15.
                    MusicClipCompoent.newInstance(
                        data,
                        Math.min(mVideoClipDuration, data.musicDuration / 1000),
                        this, true, 0
                    ).show(supportFragmentManager, "MusicClipCompoent")
                }
                KLog.i("BaseActivity", "onMusicClipResponse path:%s", data.musicPath)
            }
        }
    }

}
