package com.template.list.player

import android.support.v7.widget.RecyclerView
import com.template.util.share.VideoBasicInfoDto
import com.yy.transvod.yyplayer.UrlOption
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import tv.athena.klog.api.KLog
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.Executors

/**
 * Downloads the preview videos of the feed items on screen ahead of playback, one at a time, into
 * the video cache. A player asks getProtocolUrlInfo for the URL to play: the cached file once it is
 * complete, else the remote URL. Preloading holds while a video plays and drops its queue when the
 * list scrolls or another screen opens.
 */
class SmallVideoPrepareManager private constructor() {

    /** The URL a player should open and how to fetch it. */
    class ProtocolUrlInfo(var url: String, var protocol: UrlOption)

    private val client = OkHttpClient()
    private val executor = Executors.newSingleThreadExecutor()
    private val pending = LinkedHashMap<String, File>()
    private var currentUrl: String? = null
    private var currentCall: Call? = null
    private var cacheDir: File? = null
    @Volatile
    private var playing = false

    fun getProtocolUrlInfo(info: VideoBasicInfoDto): ProtocolUrlInfo {
        val url = info.resUrl ?: ""
        val file = cacheDir?.let { cacheFile(it, url) }
        return if (file != null && file.exists()) {
            ProtocolUrlInfo(file.absolutePath, UrlOption(UrlOption.UrlProto.URL_PROTO_LOCAL))
        } else {
            ProtocolUrlInfo(url, UrlOption(UrlOption.UrlProto.URL_PROTO_HTTP))
        }
    }

    /** Queues the videos not cached yet, in list order, replacing the previous queue. */
    fun prepareVideoList(recyclerView: RecyclerView, infos: List<VideoBasicInfoDto?>) {
        val dir = File(recyclerView.context.cacheDir, "video" + File.separator + getVideoDirName())
        cacheDir = dir
        synchronized(pending) {
            pending.clear()
            for (info in infos) {
                val url = info?.resUrl
                if (url.isNullOrEmpty() || !url.startsWith("http")) continue
                val file = cacheFile(dir, url)
                if (!file.exists() && url != currentUrl) pending[url] = file
            }
        }
        executor.execute { drain() }
    }

    /** Stops preloading the given URL: it is about to play from the network. */
    fun cancelPrepare(url: String?) {
        synchronized(pending) {
            pending.remove(url)
            if (url != null && url == currentUrl) currentCall?.cancel()
        }
    }

    /** Drops the first queued video, the one of the list header. */
    fun deleteHeaderVideo() {
        synchronized(pending) {
            val first = pending.keys.firstOrNull() ?: return
            pending.remove(first)
        }
    }

    fun markPlayStarted() {
        setPlaying(true)
    }

    /** Preloading waits while a video plays and goes on when it stops. */
    fun setPlaying(isPlaying: Boolean) {
        playing = isPlaying
        if (!isPlaying) executor.execute { drain() }
    }

    fun clearAll() {
        synchronized(pending) {
            pending.clear()
            currentCall?.cancel()
        }
    }

    private fun drain() {
        while (!playing) {
            val entry = synchronized(pending) {
                val first = pending.entries.firstOrNull() ?: return
                pending.remove(first.key)
                currentUrl = first.key
                currentCall = client.newCall(Request.Builder().url(first.key).build())
                first
            }
            download(entry.key, entry.value)
            synchronized(pending) {
                currentUrl = null
                currentCall = null
            }
        }
    }

    private fun download(url: String, target: File) {
        val part = File(target.path + ".part")
        try {
            currentCall?.execute()?.use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) return
                target.parentFile?.mkdirs()
                part.outputStream().use { out -> body.byteStream().copyTo(out) }
                // Only a complete download gets the name a player looks for.
                part.renameTo(target)
            }
        } catch (e: Exception) {
            KLog.i(TAG, "preload failed $url: $e")
            part.delete()
        }
    }

    private fun cacheFile(dir: File, url: String): File {
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(url.toByteArray())).toString(16)
        return File(dir, "$md5.mp4")
    }

    companion object {
        private const val TAG = "SmallVideoPrepareManager"

        @JvmField
        val INSTANCE = SmallVideoPrepareManager()

        @JvmField
        val instance = INSTANCE

        /** Folder of the preloaded videos under the video cache. */
        @JvmStatic
        fun getVideoDirName(): String = "preload"

        fun prepareVideos(recyclerView: RecyclerView, infos: List<VideoBasicInfoDto>) {
            instance.prepareVideoList(recyclerView, infos)
        }

        /** The visible range changes when the list moves, so the queue is dropped. */
        fun onScrollIdle() {
            instance.clearAll()
        }

        /** Another screen opens: nothing on this list needs preloading any more. */
        fun secondActivityLoader() {
            instance.clearAll()
        }
    }
}
