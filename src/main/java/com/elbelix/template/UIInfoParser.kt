package com.elbelix.template

import com.template.util.FileUtil
import org.json.JSONArray
import org.json.JSONObject
import tv.athena.klog.api.KLog

/**
 * The uiinfo.conf of an unpacked photo-theme material, read when first asked: the kind of
 * background video and the clip, transition and audio lists of its videoConfig and musicConfig,
 * the random filter keys and the face files. A missing or broken file reads as empty.
 */
class UIInfoParser(private val path: String) {

    enum class VideoType { VIDEO_LIST, MERGED_VIDEO, TRANSITION_VIDEO, NO_FOUND }

    /** A clip of videoConfig.videos; filePath is relative to the material folder. */
    class VideoItem(val filePath: String, val beginTime: Long, val endTime: Long,
                    private val audioEnable: Boolean, val audioLoop: Long) {
        fun getAudioEnable() = audioEnable
    }

    /** An entry of videoConfig.transitions: name is the path of its GL function file. */
    class TransitionItem(val name: String, val duration: Long)

    /** A track of musicConfig.musics, played beside the video. */
    class AudioItem(val name: String, val loop: Long)

    private val root: JSONObject by lazy {
        try {
            JSONObject(FileUtil.readFile(path) ?: "")
        } catch (e: Exception) {
            KLog.w(TAG, "uiinfo unreadable: $path")
            JSONObject()
        }
    }

    private val videoConfig: JSONObject by lazy { root.optJSONObject("videoConfig") ?: JSONObject() }

    /** The same order as the edit screen: transitions win over a merged video, which wins over a list. */
    val videoType = lazy {
        val mergedUrl = videoConfig.optJSONObject("mergedVideo")?.optString("url").orEmpty()
        when {
            (videoConfig.optJSONArray("transitions")?.length() ?: 0) > 0 -> VideoType.TRANSITION_VIDEO
            mergedUrl.isNotEmpty() -> VideoType.MERGED_VIDEO
            videoConfig.optInt("count") > 0 && (videoConfig.optJSONArray("videos")?.length() ?: 0) > 0 -> VideoType.VIDEO_LIST
            else -> VideoType.NO_FOUND
        }
    }

    val videoList = lazy<List<VideoItem>?> {
        objects(videoConfig.optJSONArray("videos"))?.map {
            VideoItem(it.optString("filePath"), it.optLong("beginTime"), it.optLong("endTime"),
                    it.optBoolean("audioEnable"), it.optLong("audioLoop"))
        }
    }

    val transitionList = lazy<List<TransitionItem>?> {
        objects(videoConfig.optJSONArray("transitions"))?.map {
            TransitionItem(it.optString("name"), it.optLong("duration"))
        }
    }

    val audioList = lazy<List<AudioItem>?> {
        objects(root.optJSONObject("musicConfig")?.optJSONArray("musics"))?.map {
            AudioItem(it.optString("name"), it.optLong("loop"))
        }
    }

    /** The single randomFilterParam comes before the entries of randomFilterParams. */
    val randomFilterParams = lazy {
        val keys = ArrayList<String>()
        if (root.has("randomFilterParam")) {
            keys.add(root.optString("randomFilterParam"))
        }
        strings(root.optJSONArray("randomFilterParams"))?.let { keys.addAll(it) }
        keys
    }

    val faceDetectFile: String by lazy { root.optString("faceDetectFile") }

    val faceDetectFiles = lazy { strings(root.optJSONArray("faceDetectFiles")) ?: emptyList() }

    private fun objects(array: JSONArray?): List<JSONObject>? =
            array?.let { (0 until it.length()).mapNotNull { i -> it.optJSONObject(i) } }

    private fun strings(array: JSONArray?): List<String>? =
            array?.let { (0 until it.length()).map { i -> it.optString(i) } }

    companion object {
        private const val TAG = "UIInfoParser"
    }
}
