/*
 * Adapts an ffmpeg-driven audio clipper to the VideoTranscoder interface by passing the time
 * range, paths, listener events, cancel and transcode on to one internal object. Because sCropMp3
 * is true, that object is an AudioTranscodeInternal2, whose execute builds an ffmpeg command from
 * the range and paths it stored. For mp3 input, setPath swaps a ".wav" output for ".mp3" so the
 * clip can be cut by stream copy, and the wrapped listener's onEnd copies that file to the
 * requested path. setTimeRange and setPath should come before transcode, since their values go
 * into the command.
 */
package com.template.list.music.audiotranscode

import com.zalsaza.api.transcode.TranscodeListener
import com.zalsaza.api.transcode.VideoTranscoder
import com.zalsaza.mediaprocess.AudioTranscodeInternal
import com.zalsaza.toolbox.asset.FileUtils
import com.zalsaza.toolbox.log.Logger
import java.io.File
import tv.athena.klog.api.KLog

class AudioTranscodeWrapper : VideoTranscoder() {
    private var startTimestamp: Long = 0
    /**
     * Fixed at true, so audioInternal is always an AudioTranscodeInternal2 and the mp3 branch in
     * setPath can run.
     */
    private val sCropMp3 = true
    private var audioInternal: AudioTranscodeInternal =
        if (!sCropMp3) AudioTranscodeInternal() else AudioTranscodeInternal2()
    private var originOutputPath = ""
    private var outputFilePath = ""
    override fun setMediaListener(listener: TranscodeListener) {
        // Every event is logged and forwarded to the caller's listener; only onEnd does extra
        // work.
        audioInternal.setMediaListener(object : TranscodeListener {
            override fun onProgress(progress: Float) {
                listener.onProgress(progress)
                KLog.i("AudioTranscodeWrapper", "onProgress $progress")
            }

            override fun onExtraInfo(code: Int, extra: String?) {
                KLog.i("AudioTranscodeWrapper", "onExtraInfo $code $extra")
                listener.onExtraInfo(code, extra)
            }

            override fun onError(code: Int, message: String?) {
                KLog.i("AudioTranscodeWrapper", "onError $code $message")
                listener.onError(code, message)
            }

            override fun onEnd() {
                // A rewritten path is copied to the requested path before the listener hears the
                // end, so the caller finds its clip there.
                if (outputFilePath != originOutputPath) {
                    FileUtils.copyFile(outputFilePath, originOutputPath)
                    KLog.i(
                        "AudioTranscodeWrapper",
                        "copy file when end from:$outputFilePath to:$originOutputPath"
                    )
                }
                listener.onEnd()
                KLog.i(
                    "AudioTranscodeWrapper",
                    "onEnd cost:" + (System.currentTimeMillis() - startTimestamp)
                )
            }
        })
    }

    override fun setTimeRange(startTime: Double, totalTime: Double) {
        audioInternal.setMediaTime(startTime, totalTime)
    }

    override fun setPath(inputPath: String, outputPath: String) {
        this.originOutputPath = outputPath
        if (sCropMp3 && inputPath.endsWith(".mp3")) {
            // For input song.mp3 and output clip.wav this gives clip.mp3, which is created empty
            // if absent and given to the internal; onEnd later copies it to clip.wav. An output
            // path without ".wav" stays unchanged.
            outputFilePath = outputPath.replace(".wav", ".mp3")
            val wavFile = File(outputFilePath)
            if (!wavFile.exists()) {
                wavFile.createNewFile()
            }
        } else {
            outputFilePath = outputPath
        }
        audioInternal.setPath(inputPath, outputFilePath)
        KLog.i(
            "AudioTranscodeWrapper",
            "setPath originOutputPath: $originOutputPath , outputFilePath: $outputFilePath"
        )
    }

    override fun cancel() {
        super.cancel()
        audioInternal.cancel()
    }

    override fun transcode() {
        KLog.i("AudioTranscodeWrapper", "transcode")
        audioInternal.transcode()
        startTimestamp = System.currentTimeMillis()
    }

    class AudioTranscodeInternal2 : AudioTranscodeInternal() {
        /**
         * These copies are kept because execute builds the ffmpeg command from them.
         */
        private var startTime = 0.0
        private var totalTime = 0.0
        private var outputPath = ""
        private var inputPath = ""
        override fun setMediaTime(startTime: Double, totalTime: Double) {
            super.setMediaTime(startTime, totalTime)
            this.startTime = startTime
            this.totalTime = totalTime
        }

        override fun setPath(inputPath: String, outputPath: String) {
            super.setPath(inputPath, outputPath)
            this.outputPath = outputPath
            this.inputPath = inputPath
        }

        override fun execute(): Boolean {
            FileUtils.createFile(outputPath)
            //0.create output path
            var isSuccessed = false
            // If the input is missing or the output is not writable, no command runs and false is
            // returned.
            if (FileUtils.isFileExist(inputPath) && FileUtils.isFileWritable(outputPath)) { //1.check input path
                val cmd: String
                // When both ends are mp3, the audio stream is copied without re-encoding and video
                // is dropped; otherwise ffmpeg re-encodes into the output's format at 44100 Hz.
                // The -ss and -t values are read as seconds, so 2.0 and 10.0 cut ten seconds
                // starting at the two-second mark.
                if (outputPath.endsWith(".mp3") && inputPath.endsWith(".mp3")) {
                    cmd =
                        "ffmpeg -y -i \"" + inputPath + "\" -acodec copy -ar 44100 -strict -2 -vn -max_muxing_queue_size 1024 -ss " + startTime + " -t " + totalTime + " \"" + outputPath + "\""
                } else {
                    cmd =
                        "ffmpeg -y -i \"" + inputPath + "\" -ar 44100 -strict -2 -ss " + startTime + " -t " + totalTime + " \"" + outputPath + "\""
                }
                isSuccessed = executeCmd(cmd)
                Logger.info(this, "audioTranscode isSuccessed:$isSuccessed")
            }
            return isSuccessed
        }
    }
}
