/*
 * Holds the settings for cutting a set of videos: input paths, cut points, a decode flag and an
 * audio-removal flag. The nested builder sets these values through chained calls, and build()
 * produces the config.
 */
package com.template.edit.videoeditor.cropper

class ClipVideoConfig(
        val inputList: MutableList<String>,//输入的视频列表
        val clipList: MutableList<Long>,//剪切的节点列表
        val enableDecorder: Boolean,//剪切时是否需要解码
        val removeAudio: Boolean) {

    /**
     * Defaults give empty lists, decoding on and audio kept.
     */
    class ClipVideoBuilder(
            private var inputList: MutableList<String> = ArrayList(),
            private var clipList: MutableList<Long> = ArrayList(),
            private var enableDecorder: Boolean = true,
            private var removeAudio: Boolean = false) {

        fun inputList(inputList: MutableList<String>): ClipVideoBuilder = this.apply { this.inputList = inputList }

        /**
         * videoPaths, segmentTimes and transcodeEnabled are aliases that call the matching setter.
         */
        fun videoPaths(videoPaths: MutableList<String>): ClipVideoBuilder = inputList(videoPaths)

        fun clipList(clipList: MutableList<Long>): ClipVideoBuilder = this.apply { this.clipList = clipList }

        fun segmentTimes(segmentTimes: MutableList<Long>): ClipVideoBuilder = clipList(segmentTimes)

        fun enableDecorder(enableDecorder: Boolean): ClipVideoBuilder = this.apply { this.enableDecorder = enableDecorder }

        fun transcodeEnabled(transcodeEnabled: Boolean): ClipVideoBuilder = enableDecorder(transcodeEnabled)

        /**
         * Clips are always cut to the segment times, so there is nothing to switch.
         */
        fun cropEnabled(cropEnabled: Boolean): ClipVideoBuilder = this

        fun removeAudio(removeAudio: Boolean): ClipVideoBuilder = this.apply { this.removeAudio = removeAudio }

        /**
         * The lists handed to the builder are passed on as the same objects, so later changes to
         * them show in the config.
         */
        fun build() = ClipVideoConfig(inputList, clipList, enableDecorder, removeAudio)
    }
}
