/*
 * Extracts frames from a video at four per second into a directory, then finds cut points by
 * comparing each frame with the one before it. The subscription first clears the directory, reads
 * the video's size and duration, and starts the extractor, whose results arrive through the
 * listener. On success, frames are decoded in file-name order, and each dissimilar pair adds a
 * time to the splitter's shared tag list. That list is emitted once before completion.
 */
package com.template.edit.videoeditor.cropper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.template.util.FileUtil
import com.template.util.log.MLog
import com.zalsaza.api.transcode.FrameExtractor
import com.zalsaza.api.transcode.TranscodeListener
import com.zalsaza.api.transcode.VideoInfoProvider
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

/**
 * subscribe：subscribe()用户订阅时进行回调，做耗时操作。
 * <p>
 * emitter:
 * onNext():数据的发射，多次调用。类似T onNext(T t)的回调。
 * onError():异常抛出，会被其后的其他回调获取
 * onComplete():事件流结束的回调，只会回调其中一个，第一个回调如果是onError则不可继续回调其他，反之第一个
 * 是onComplete()的则不可继续回调其他。
 *
 */
class FrameSplitSubscriber(private val splitter: VideoImageCVSplit) : ObservableOnSubscribe<ArrayList<Float>> {

    override fun subscribe(emitter: ObservableEmitter<ArrayList<Float>>) {
        //图片文件分割
        FileUtil.deleteDirWithFile(splitter.jpgDir, true)
        val mediaInfo = VideoInfoProvider.getVideoInfo(splitter.videoPath, false)
        val points = 4
        // Frames are scaled down by eight on each side to cut decoding and comparison cost, e.g.
        // 1920x1080 becomes 240x135.
        val wScaled = mediaInfo.width / 8
        val hScaled = mediaInfo.height / 8
        val duration = mediaInfo.duration
        val fe = FrameExtractor()
        fe.setPath(splitter.videoPath, splitter.jpgDir)
        fe.setFilePrefix("img_")
        fe.setFrameRate(points)
        fe.setSize(wScaled, hScaled)
        fe.setQuality(90)
        fe.setMediaListener(object : TranscodeListener {
            override fun onProgress(progress: Float) {

            }

            // On this path subscribers get the current list, possibly empty, followed by
            // completion rather than an error.
            override fun onError(errorNo: Int, errorMsg: String) {
                fe.release()
                MLog.error(splitter.TAG, "ffmpeg fail:$errorMsg")
                emitter.onNext(splitter.splitTags)
                emitter.onComplete()
            }

            override fun onEnd() {
                fe.release()
                val options = BitmapFactory.Options()


                var bitmap: Bitmap? = null
                var bitmapLast: Bitmap? = null
                var jpgCount = 0

                val files: Array<File> = File(splitter.jpgDir).listFiles()
                //按文件名排序
                val sortedFiles = files.sortedArray()
                for (i in sortedFiles.indices) {
                    val file = sortedFiles[i]
                    // The previous frame is kept so each frame is compared with its predecessor;
                    // the first frame has none and adds no tag.
                    bitmapLast = bitmap
                    bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                    if (bitmapLast != null && !splitter.comparisonTwoBitmap(bitmapLast, bitmap)) {
                        // The tag is the current frame's index times the frame spacing, e.g. if
                        // frame 3 differs from frame 2 the cut is at 3 * 250 = 750.
                        splitter.splitTags.add(jpgCount * splitter.VIDEO_SPLIT_DURATION)
                    }
                    jpgCount++

                }

                emitter.onNext(splitter.splitTags)
                emitter.onComplete()
            }

            override fun onExtraInfo(extraNo: Int, extraMsg: String) {

            }
        })
        fe.start(0, (duration * 1000).toInt())
    }
}
