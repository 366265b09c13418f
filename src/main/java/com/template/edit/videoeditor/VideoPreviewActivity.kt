/*
 * Plays one video full screen by driving a VideoPreviewFragment that the layout declares. onCreate
 * finds the fragment and reads the video path from the launching intent. It then sets the fragment
 * up as standalone and not editable, and starts playback. After that, the activity's lifecycle
 * calls go to the fragment: rendering is refreshed on resume, playback pauses on pause, and the
 * fragment is destroyed with the activity. Player and error callbacks only log.
 */
package com.template.edit.videoeditor

import android.os.Bundle
import android.widget.ImageView
import com.template.edit.R
import com.template.edit.videoeditor.callback.MediaCallback
import com.template.edit.videoeditor.component.BaseActivity
import com.template.util.log.MLog
import com.zalsaza.api.common.AppFlavor
import com.zalsaza.svplayer.MediaPlayer

class VideoPreviewActivity: BaseActivity(), MediaCallback, MediaPlayer.OnErrorListener {

    private lateinit var videoUrl: String
    private lateinit var previewFragment: VideoPreviewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_preview)
        initView(savedInstanceState)
        initData()
        setListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        // The layout must contain a fragment with this tag; if it doesn't, the cast throws and
        // onCreate fails.
        previewFragment = supportFragmentManager.findFragmentByTag("video_preview_fragment") as VideoPreviewFragment
        setFullScreen()
        // Raised so the pause icon draws above the fragment's video view.
        findViewById<ImageView>(R.id.video_preview_pause)?.bringToFront()
    }

    private fun initData() {
       AppFlavor.init()
        // Callers must put VIDEO_URL in the intent, because a missing extra cannot be assigned to
        // this non-null property.
        videoUrl = intent.getStringExtra(VIDEO_URL)
        previewFragment.setStandalone(true)
        previewFragment.setVideoPath(videoUrl)
        previewFragment.setEditable(false)
        previewFragment.addPreviewListener(this)
        previewFragment.setOnErrorListener(this)
        previewFragment.setLayoutMode2(1)
        // Called only after every setting above, so playback begins with the final configuration.
        previewFragment.start()
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.video_preview_back)?.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        previewFragment.refreshRender()
    }

    public override fun onPause() {
        super.onPause()
        previewFragment.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        previewFragment.onDestroy()
    }

    // region MediaCallback
    override fun onStartPlay() {
        MLog.w(TAG, "onStartPlay")
    }

    override fun onStopPlay() {
        MLog.w(TAG, "onStopPlay")
    }

    override fun onPrepared() {
        MLog.w(TAG, "onPrepared")
    }

    override fun onRenderStart() {
        MLog.w(TAG, "onRenderStart")
    }

    override fun faceMeshAvatarLoaded() {
    }

    override fun onProgress(curTime: Long, duration: Long) {

    }
    // endregion

    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        MLog.w(TAG, "what = $what, extra = $extra")
        return false
    }

    companion object {
        const val TAG = "VideoPreviewActivity"
        /**
         * Intent extra key whose string value becomes the fragment's video path.
         */
        const val VIDEO_URL = "video_url"
    }
}
