/*
 * Cuts a set of input videos and images into clips of requested lengths and writes each clip as an
 * MP4. startClip reads each input's size and duration, calcateClipList decides which input
 * supplies each requested length, and random start points are then drawn inside per-clip slices of
 * each video. Clips are produced one at a time through imageToVideo, with a latch holding the
 * worker thread until each one finishes. Videos are cut by transcoding or by VideoTrimmer. Images
 * become video either directly or, when an image effect is picked, by rewriting files in an effect
 * resource folder, shortening its background video, rendering the effect and restoring the
 * background from a backup.
 */
package com.template.edit.videoeditor.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.util.Pair
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.util.EffectUtils
import com.template.edit.videoeditor.util.MediaTranscodeHelper
import com.template.edit.videoeditor.util.VideoTrimmer
import com.template.util.AppCacheFileUtil
import com.template.util.FileUtil
import com.template.util.bitmap.BitmapUtils
import com.template.util.log.MLog
import com.zalsaza.api.common.AppFlavor
import com.zalsaza.api.config.ImageClip
import com.zalsaza.api.process.EffectVideoProcessor
import com.zalsaza.api.process.IMediaListener
import com.zalsaza.api.process.ImageToVideoBuilder
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.athena.util.file.FileUtils
import tv.athena.util.common.StringUtil
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

class SmartClipVideoTask(val context: Context) {

    companion object {
        const val TAG = "SmartClipVideoTask"
    }

    /**
     * Overshoot in ms carried from one produced clip to the next by adjustClipRange, so clips must
     * be produced strictly one after another on one instance.
     */
    private var adjustTime: Long = 0L

    /**
     * Images have a duration of 0, and calcateClipList lets them take a requested clip of any
     * length.
     */
    enum class InputMediaType{
        // 视频
        TYPE_VIDEO,
        // 图片
        TYPE_IMAGE
    }

    /**
     * Output folder for every clip; startClip creates it before any output path is built.
     */
    private val savePath = Environment.getExternalStorageDirectory().toString() + "/biugo/" + ".clipvideo"

    /**
     * Emits one list of finished clips, in the order of config.clipList, then completes; the work
     * runs on the io scheduler and blocks that thread while each clip is made. A failed clip is
     * logged and left out, so the list can be shorter than clipList. With a null inputBean, images
     * get no effect.
     */
    fun startClip(config: ClipVideoConfig, inputBean: InputBean?, resPath: String?): Observable<ArrayList<ClipVideoInfo>>? {
        return Observable.create<ArrayList<ClipVideoInfo>> { emitter ->
            val inputVideoInfoList = ArrayList<InputVideoInfo>()
            // Inputs that fail to probe (null) are dropped and take part in no clip.
            for (path in config.inputList) {
                val videoInfo = createInputVideoInfo(path, config)
                videoInfo?.let{ info ->
                    inputVideoInfoList.add(info)
                    info.duration
                }
            }

            for(info in inputVideoInfoList) {
                MLog.w(TAG, "duration = ${info.duration}")
            }

            FileUtils.createDir(savePath)

            val clipVideoInfoList = ArrayList<ClipVideoInfo>()

            // Fills each input's clipMap with (position in clipList -> requested length).
            calcateClipList(inputVideoInfoList, config.clipList)

            for(info in inputVideoInfoList) {
                var totalClipTime = 0L
                for(entry in info.clipMap.entries) {
                    totalClipTime += entry.value
                }
                // For a video, p and nextP split the timeline into slices sized by each clip's
                // share of the total. Example: duration 10000, clips 2000 and 3000 (total 5000):
                // the first start is drawn from 0..2000 (0.4*10000-2000), the second from
                // 4000..7000.
                var p = 0.0f        // 当前分配剪裁时间的占比
                for(entry in info.clipMap.entries) {
                    // An input with an empty clipMap never enters this loop, so totalClipTime of 0
                    // is never divided by.
                    val nextP = entry.value.toFloat() / totalClipTime
                    // 开始随机剪裁
                    val startTime: Int
                    val endTime: Int
                    if(info.type == InputMediaType.TYPE_IMAGE) {
                        // 图片没有时长, 起止时间都为0
                        startTime = 0
                        endTime = 0
                    } else {
                        // calcateClipList only gives a video clips no longer than its duration, so
                        // duration - length stays at or above 0 here.
                        if(totalClipTime >= info.duration) {
                            // 剪裁总时长不小于视频时长, 起点在0到(视频时长 - 剪裁时长)之间随机
                            endTime = (info.duration - entry.value).toInt()
                            startTime = 0
                        } else {
                            startTime = (info.duration * p).toInt()
                            // When a slice is shorter than its clip, endTime falls below startTime
                            // and randInt then returns a value between them rather than failing.
                            endTime = ((p + nextP) * info.duration - entry.value.toFloat()).toInt()
                        }
                    }
                    // For images startTime and endTime are 0, so the range is (0, length).
                    val start = randInt(startTime, endTime).toLong()
                    val range = Pair(start, start + entry.value)
                    // 处理素材
                    var imageEffect: InputBean.ImageEffect? = null
                    if(info.type == InputMediaType.TYPE_IMAGE) {
                        // An empty effect list gives randInt(0, -1) = 0, and getOrNull(0) then
                        // yields null, so the image is converted without an effect.
                        imageEffect = inputBean?.imageEffect?.getOrNull(randInt(0, inputBean.imageEffect.size - 1))
                    }
                    // A random number plus the current time in ms keep output names apart for
                    // clips made within the same millisecond.
                    val clipOutPutPath = "$savePath${File.separator}${randInt(0, Short.MAX_VALUE.toInt())}${System.currentTimeMillis()}.mp4"
                    // entry.key is stored as the clip's index here and is replaced by the
                    // production order in the loop below.
                    val clipVideoInfo = ClipVideoInfo(info, range, clipOutPutPath, imageEffect, resPath, entry.key, config.clipList.size)
                    clipVideoInfoList.add(clipVideoInfo)
                    p += nextP
                }
            }
            // Uses ClipVideoInfo's own ordering.
            clipVideoInfoList.sort()
            // start clip
            val targetPaths = ArrayList<ClipVideoInfo>()
            val clipIndex = AtomicInteger(0)
            // Requested lengths are matched to clips by range length; the first match is produced
            // and then removed, so two equal lengths take two different clips.
            for(time in config.clipList) {
                var resultIndex = -1
                for(clipInfo in clipVideoInfoList) {
                    if(time == clipInfo.clipRange.second - clipInfo.clipRange.first) {
                        val latch = CountDownLatch(1)
                        // Indexes start at 1 and follow the order of config.clipList.
                        clipInfo.index = clipIndex.incrementAndGet()

                        adjustClipRange(clipInfo, true)

                        // imageToVideo delivers on the main thread, while this loop waits on the
                        // latch on the io thread; both success and error count down, so the wait
                        // always ends.
                        imageToVideo(clipInfo, config)
                                .subscribe(Consumer<ClipVideoInfo> { t ->
                                    targetPaths.add(t)
                                    latch.countDown()
                                }, Consumer<Throwable> { t: Throwable ->
                                    MLog.error(TAG, "clip fail", t.localizedMessage)
                                    latch.countDown()
                                })
                        try {
                            latch.await()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        adjustClipRange(clipInfo, false)

                        resultIndex = clipVideoInfoList.indexOf(clipInfo)
                        break
                    }
                }
                // A length that no input could take has no matching clip, so resultIndex stays -1
                // and nothing is produced for it.
                if(resultIndex >= 0) {
                    clipVideoInfoList.removeAt(resultIndex)
                }
            }

            emitter.onNext(targetPaths)
            emitter.onComplete()

        }.subscribeOn(Schedulers.io())
    }

    /**
     * Returns the container duration in ms, or 0 when the file can't be read or has no duration
     * tag (both exceptions are caught).
     */
    private fun getVideoDuration(filePath: String): Long {
        var mmr: MediaMetadataRetriever? = null
        try {
            mmr = MediaMetadataRetriever()
            mmr.setDataSource(filePath)
            val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            return duration.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mmr?.release()
        }
        return 0
    }

    /**
     * Images are read with inJustDecodeBounds, so only the header is parsed and no pixels are
     * allocated. For videos only IOException becomes null; other exceptions, such as a missing
     * metadata field, propagate to the caller.
     */
    private fun createInputVideoInfo(path: String, config: ClipVideoConfig): InputVideoInfo? {
        if(StringUtil.isImage(path)) {
            try {
                val option = BitmapFactory.Options()
                option.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, option)
                val width = option.outWidth
                val height = option.outHeight
                return InputVideoInfo(path, config.enableDecorder, config.removeAudio, 0L, width, height, InputMediaType.TYPE_IMAGE)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        } else {
            var mmr: MediaMetadataRetriever? = null
            try {
                mmr = MediaMetadataRetriever()
                mmr.setDataSource(path)
                val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        .toLong()
                var width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                var height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
                val rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()
                // Reports display orientation: a stream stored as 1920x1080 with rotation 90
                // yields width 1080 and height 1920.
                if (rotation == 90 || rotation == 270) {
                    val tmp = width
                    width = height
                    height = tmp
                }
                return InputVideoInfo(path, config.enableDecorder, config.removeAudio, duration, width, height, InputMediaType.TYPE_VIDEO)
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            } finally {
                mmr?.release()
            }
        }
    }

    /**
     * 根据输入的视频时长列表、需要剪裁的时长列表, 计算该剪裁哪个视频
     */
    private fun calcateClipList(inputVideoInfoList: ArrayList<InputVideoInfo>, clipList: List<Long>) {
        // Works on three lists holding the same objects: inputVideoInfoList is a working pool that
        // shrinks as inputs are used, videoList is a fixed snapshot used to refill the pool, and
        // inputList receives the clipMap entries. Example: A (video 5000), B (image), lengths
        // [3000, 6000, 2000]: A takes 0, B takes 1, the pool is then empty, so it is refilled with
        // A and B and A takes 2.
        var index = 0
        val needClipList = ArrayList<Long>(clipList)
        val videoList = ArrayList(inputVideoInfoList)
        val inputList = ArrayList(inputVideoInfoList)
        for(info in inputVideoInfoList) {
            info.duration
        }
        needClipList.forEach { it: Long ->
            var isFound = checkMatchInfo(inputVideoInfoList, inputList, it, index)
            // Refills with every image and every video at least as long as the clip, then tries
            // once more; if that also fails the length stays unassigned.
            if(!isFound) {
                for(info in videoList) {
                    if(info.type == InputMediaType.TYPE_IMAGE) {
                        inputVideoInfoList.add(info)
                    } else {
                        if(info.duration >= it) {
                            inputVideoInfoList.add(info)
                        }
                    }
                }
                checkMatchInfo(inputVideoInfoList, inputList, it, index)
            }
            index++
        }
        // The caller's list ends up with its original inputs again, now carrying their clipMaps.
        inputVideoInfoList.clear()
        inputVideoInfoList.addAll(inputList)
    }

    /**
     * Assigns the length to the first pooled input that can hold it (any image, or a video at
     * least that long) and removes it from the pool, so each input takes at most one clip per pass
     * through the pool.
     */
    private fun checkMatchInfo(list: ArrayList<InputVideoInfo>, resultVideos: ArrayList<InputVideoInfo>
                               ,it: Long, index: Int): Boolean {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            // 如果为图片, 时长没有限制
            if(info.type == InputMediaType.TYPE_IMAGE) {
                // getInfo matches by path, so inputs that share a path all collect their clips on
                // the first one in resultVideos.
                getInfo(info, resultVideos)?.clipMap?.put(index, it)
                iterator.remove()
                return true
            }

            if(it <= info.duration) {
                getInfo(info, resultVideos)?.clipMap?.put(index, it)
                iterator.remove()
                return true
            }
        }
        return false
    }

    private fun getInfo(inputInfo: InputVideoInfo, list: List<InputVideoInfo>): InputVideoInfo? {
        for(info in list) {
            if(info.path == inputInfo.path) {
                return info
            }
        }
        return null
    }

    /**
     * Returns an integer in [min, max], both ends included: randInt(0, 2) yields 0, 1 or 2.
     */
    private fun randInt(min: Int, max: Int): Int {
        return min + (Math.random() * (max - min + 1)).toInt()
    }

    /**
     * Results are delivered on the main thread, so the latch in startClip can be released while
     * its io thread waits.
     */
    private fun imageToVideo(clip: ClipVideoInfo, config: ClipVideoConfig) : Observable<ClipVideoInfo> {
        return Observable.create(ObservableOnSubscribe<ClipVideoInfo> { emitter ->
            val parentFile = File(clip.outputPath).parentFile
            if(!parentFile.exists()) {
                parentFile.mkdirs()
            }
            MLog.w(TAG, clip.toString())
            if(clip.inputInfo.type == InputMediaType.TYPE_IMAGE) {
                videoClip(clip, config, emitter)
            } else {
                if(clip.inputInfo.enableDecorder) {
                    // mediaTime takes the start and the length in seconds: range (2000, 5000)
                    // becomes (2.0, 3.0).
                    MediaTranscodeHelper.Builder.newBuilder()
                            .mediaTime(clip.clipRange.first.toFloat() / 1000,
                                    (clip.clipRange.second.toFloat() -
                                            clip.clipRange.first) / 1000)
                            .setInputOutput(clip.inputInfo.path, clip.outputPath)
                            .setRemoveAudio(clip.inputInfo.removeAudio)
                            .build()
                            .transcodeAsync().subscribe(Consumer<Boolean> {t ->
                                if (t) {
                                    emitter.onNext(clip)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(Throwable("clip fail"))
                                }
                            })
                } else {
                    try {
                        // Unlike the transcoder, the trimmer takes start and end in ms; audio is
                        // kept unless removeAudio is set.
                        VideoTrimmer.trim(clip.inputInfo.path,
                                clip.outputPath,
                                clip.clipRange.first.toInt(),
                                clip.clipRange.second.toInt(),
                                !clip.inputInfo.removeAudio,
                                true,
                                emitter)
                        emitter.onNext(clip)
                        emitter.onComplete()
                    } catch (e: IOException) {
                        emitter.onError(Throwable(e.message))
                        e.printStackTrace()
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * With isBegin, the end is pulled in by adjustTime when that fits in the range, otherwise
     * adjustTime is reset to 0. Afterwards the same amount is added back and the new overshoot is
     * measured from the output file. Example: requested 2000, carry 120, produced range 1880; if
     * the output measures 2050, the next carry is 50.
     */
    private fun adjustClipRange(clipInfo: ClipVideoInfo, isBegin: Boolean) {
        if(isBegin) {
            if(adjustTime <= clipInfo.clipRange.second - clipInfo.clipRange.first) {
                clipInfo.clipRange = Pair(clipInfo.clipRange.first, clipInfo.clipRange.second - adjustTime)
            } else {
                adjustTime = 0L
            }
        } else {
            clipInfo.clipRange = Pair(clipInfo.clipRange.first, clipInfo.clipRange.second + adjustTime)
            val duration = getVideoDuration(clipInfo.outputPath)
            adjustTime = duration - (clipInfo.clipRange.second - clipInfo.clipRange.first)
            // Outputs shorter than requested carry nothing, so a later clip is never lengthened.
            if(adjustTime < 0L) {
                adjustTime = 0L
            }
        }
    }

    /**
     * Turns an image clip into video and completes emitter from the encoder or effect callbacks,
     * not on return.
     */
    private fun videoClip(clip: ClipVideoInfo, config: ClipVideoConfig, emitter: ObservableEmitter<ClipVideoInfo>) {
        MLog.w(TAG, "imageToVideo")
        val imageEffect = clip.imageEffect
        if(imageEffect == null) {
            // 临时保存目录
            val saveDir = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP).absolutePath
            // 获取图片的类型
            val type = BitmapUtils.getMimeType(clip.inputInfo.path)
            // 压缩图片
            var path: String = saveDir + ".png"
            // The scaled copy goes to the temp cache folder under a time-based name; if scaling
            // fails, the original image is used.
            val pathWithoutSuffix = saveDir + File.separator + System.currentTimeMillis()
            if(type == Bitmap.CompressFormat.PNG) {
                path = if(BitmapUtils.scaleImage2Png(clip.inputInfo.path, "$pathWithoutSuffix.png", 1000,
                                true)) {
                    "$pathWithoutSuffix.png"
                } else {
                    clip.inputInfo.path
                }
            } else {
                path = if(BitmapUtils.scaleImage2Jpeg(clip.inputInfo.path, "$pathWithoutSuffix.jpg", 1000,
                                true)) {
                    "$pathWithoutSuffix.jpg"
                } else {
                    clip.inputInfo.path
                }
            }

            // The scaled copy is probed again so the output size matches the image that is
            // actually encoded.
            val inputInfo = createInputVideoInfo(path, config)

            var compressClip: ClipVideoInfo? = null
            inputInfo?.let {
                compressClip = ClipVideoInfo(inputInfo, clip.clipRange, clip.outputPath,
                        clip.imageEffect, clip.resPath, clip.index, clip.totalCount)
            }

            val builder = ImageToVideoBuilder(context)
            builder.setFrameRate(30.0f)
            builder.setMediaListener(object : IMediaListener {
                override fun onEnd() {
                    MLog.w(TAG, "image to video finish.")
                    // Deletes only the temporary scaled copy, never the caller's image.
                    if(path != clip.inputInfo.path) {
                        FileUtils.deleteFile(path)
                    }
                    // Emits the original clip; it has the same output path as compressClip.
                    emitter.onNext(clip)
                    emitter.onComplete()
                }

                override fun onError(error: Int, details: String?) {
                    MLog.w(TAG, "image to video failure. error = $error, details = $details")
                    emitter.onError(Throwable(details))
                    emitter.onComplete()
                }

                override fun onExtraInfo(key: Int, extra: String?) {
                }

                override fun onProgress(percent: Float) {
                }
            })
            // Falls back to the original clip when the scaled copy can't be probed.
            val target = compressClip ?: clip
            MLog.w(TAG, "使用压缩后的图片$target 进行剪裁")
            // The image lasts clipRange.second seconds; image ranges start at 0, so this equals
            // the clip length after adjustClipRange.
            builder.setImageClips(listOf(ImageClip(target.inputInfo.path, target.clipRange.second.toFloat() / 1000)))
            builder.setOutputSize(target.inputInfo.width, target.inputInfo.height)
            builder.setOutputFile(target.outputPath)
            builder.execute()
        } else {
            // 备份背景文件，后面剪裁视频的时候生成新的文件在换回旧文件
            backupBackgoundFile(clip)

            // 替换图片
            val replaceImage = clip.resPath + imageEffect.imagePath
            // The type of the existing replacement file must be read before the delete on the next
            // line.
            val mimeType = BitmapUtils.getMimeType(replaceImage)
            MLog.w(TAG, "replaceImage = $replaceImage")
            FileUtil.deleteFile(replaceImage)
            val imageMimeType = BitmapUtils.getMimeType(clip.inputInfo.path)
            val effectPath = clip.resPath + imageEffect.effectPath
            val locusKeyframe = clip.resPath + imageEffect.locusKeyframe
            MLog.w(TAG, "effectPath = $effectPath")
            val effectSize = EffectUtils.parseFilterSizes(effectPath)
            // The first filter size in the effect file sets the width of the written image; the
            // input width is used when there is none.
            val targetWidth = effectSize.getOrNull(0)?.width?.toInt() ?: clip.inputInfo.width

            // Keeps the input's format when the destination extension agrees; otherwise the format
            // follows the old replacement file so its extension stays valid.
            if(imageMimeType == Bitmap.CompressFormat.PNG && replaceImage.endsWith(".png")) {
                BitmapUtils.scaleImage2Png(clip.inputInfo.path, replaceImage, targetWidth)
            } else if(imageMimeType == Bitmap.CompressFormat.JPEG &&
                    (replaceImage.endsWith(".jpg") || replaceImage.endsWith(".jpeg"))) {
                BitmapUtils.scaleImage2Jpeg(clip.inputInfo.path, replaceImage, targetWidth)
            } else if(mimeType == Bitmap.CompressFormat.PNG) {
                MLog.w(TAG, "输出图片类型为png，开始图片转换, src = " + clip.inputInfo.path + ", dest = " +
                replaceImage)
                BitmapUtils.scaleImage2Png(clip.inputInfo.path, replaceImage, targetWidth)
            } else {
                MLog.w(TAG, "输出图片类型为jpg，开始图片转换, src = " + clip.inputInfo.path + ", dest = " +
                        replaceImage)
                BitmapUtils.scaleImage2Jpeg(clip.inputInfo.path, replaceImage, targetWidth)
            }
            val clipTime = (clip.clipRange.second - clip.clipRange.first).toInt()
            // The effect's timing is rewritten to the clip length in ms before the background is
            // cut to the same length.
            EffectUtils.changeEffectDuration(effectPath, locusKeyframe, clipTime)

            // 剪裁背景视频
            val backgroundPath = clip.resPath + imageEffect.backgroundPath
            MLog.w(TAG, "backgroundPath = $backgroundPath")
            // The cut background is first written next to the resources and then moved over the
            // background file.
            val exportsClipPath = clip.resPath + "cliptime_$clipTime" + ".mp4"
            MLog.w(TAG, "start clip background video, " +
                    "clip time = $clipTime")
            if(clip.inputInfo.enableDecorder) {

                MediaTranscodeHelper.Builder.newBuilder()
                        .mediaTime(0f,
                                clipTime.toFloat() / 1000)
                        .setInputOutput(backgroundPath, exportsClipPath)
                        .build()
                        .transcodeAsync().subscribe(Consumer<Boolean> {t ->
                            MLog.w(TAG, "clip background video : $t")
                            if (t) {
                                // The background is replaced by the shortened copy; the backup
                                // made earlier lets restoreBackgoundFile undo this after
                                // rendering.
                                FileUtils.deleteFile(backgroundPath)
                                FileUtils.moveFile(exportsClipPath, backgroundPath)
                                videoAddEffect(clip, emitter)
                            } else {
                                restoreBackgoundFile(clip)
                                emitter.onError(Throwable("clip fail"))
                                emitter.onComplete()
                            }
                        })
            } else {
                MLog.w(TAG, "clip background video start. using muxer clip")
                try {
                    VideoTrimmer.trim(backgroundPath,
                            exportsClipPath,
                            clip.clipRange.first.toInt(),
                            clip.clipRange.second.toInt(),
                            true,
                            true,
                            emitter)
                    MLog.w(TAG, "clip background video finish.")
                    FileUtils.deleteFile(backgroundPath)
                    FileUtils.moveFile(exportsClipPath, backgroundPath)
                    videoAddEffect(clip, emitter)
                } catch (e: IOException) {
                    MLog.w(TAG, "clip with excetion, msssage = ${e.message}")
                    e.printStackTrace()
                    // 还原现场
                    restoreBackgoundFile(clip)
                    emitter.onError(Throwable(e.message))
                    emitter.onComplete()
                }
            }
        }
    }

    /**
     * Keeps a copy of the effect background in the resource folder so restoreBackgoundFile can put
     * it back; resPath and backgroundPath are joined with no separator.
     */
    private fun backupBackgoundFile(clip: ClipVideoInfo) {
        val backupFilePath = clip.resPath + File.separator + "backupvideo.mp4"
        val backgroundFilePath = clip.resPath + clip.imageEffect?.backgroundPath
        FileUtils.copyFile(backgroundFilePath, backupFilePath)
    }

    /**
     * Replaces the shortened background with the backup, so the next clip using this effect starts
     * from the full background video.
     */
    private fun restoreBackgoundFile(clip: ClipVideoInfo) {
        val backupFilePath = clip.resPath + File.separator + "backupvideo.mp4"
        val backgroundFilePath = clip.resPath + clip.imageEffect?.backgroundPath
        FileUtils.deleteFile(backgroundFilePath)
        val success = FileUtils.moveFile(backupFilePath, backgroundFilePath)
        MLog.w(TAG, "move file success = $success")
    }

    /**
     * Renders the effect over the shortened background into the clip's output file, then restores
     * the background on both success and error before emitting.
     */
    private fun videoAddEffect(clip: ClipVideoInfo, emitter: ObservableEmitter<ClipVideoInfo>) {
        MLog.w(TAG, "video add effect")
        AppFlavor.getScene()
        val imageEffect = clip.imageEffect
        val effectProcessor = EffectVideoProcessor(
                context.applicationContext,
                clip.resPath + imageEffect?.backgroundPath,
                clip.outputPath,
                null
        )
        AppFlavor.setExportFlag(false);

        // The render runs at 22 fps, while plain image clips are encoded at 30.
        effectProcessor.setFrameRate(22);
        // Effect export length is the clip length in ms that the effect and background were set
        // to, passed in seconds.
        val duration = clip.clipRange.second - clip.clipRange.first;
        effectProcessor.duration = duration.toFloat() / 1000
        val filterManager = effectProcessor.filterManager
        // Adds one filter, and its parameter key 1 points at the effect file that was timed to the
        // clip length.
        val filterId = filterManager.addFilter(8, "-1")

        val params = HashMap<Int, Any?>()
        params[1] = clip.resPath + imageEffect?.effectPath
        filterManager.setFilterParams(filterId, params)
        effectProcessor.setMediaListener(object : IMediaListener {
            override fun onProgress(percent: Float) {
                MLog.w(TAG, "progress: $percent")
            }

            override fun onError(error: Int, details: String?) {
                MLog.w(TAG, "video add effect error, code = $error, msaage = $details")
                effectProcessor.release()
                restoreBackgoundFile(clip)
                emitter.onError(Throwable(details))
                emitter.onComplete()
            }

            override fun onEnd() {
                MLog.w(TAG, "video add effect end")
                effectProcessor.release()
                restoreBackgoundFile(clip)
                emitter.onNext(clip)
                emitter.onComplete()
            }

            override fun onExtraInfo(key: Int, extra: String?) {
            }
        })
        effectProcessor.start()
    }
}
