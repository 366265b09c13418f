package com.template.edit.videoeditor.cropper

import android.util.Pair
import com.template.edit.videoeditor.pojo.InputBean

/**
 * One planned clip: clipRange (start and end in ms) of inputInfo goes to outputPath, an image
 * through imageEffect's files under resPath. index is the clip's place among totalCount: first
 * the slot it was planned for, then its number (from 1) in the order the clips are made.
 */
class ClipVideoInfo(
        val inputInfo: InputVideoInfo,
        var clipRange: Pair<Long, Long>,
        val outputPath: String,
        val imageEffect: InputBean.ImageEffect?,
        val resPath: String?,
        var index: Int,
        val totalCount: Int) : Comparable<ClipVideoInfo> {

    val clipPath: String
        get() = outputPath

    override fun compareTo(other: ClipVideoInfo): Int = index.compareTo(other.index)

    override fun toString(): String {
        return "ClipVideoInfo(path='${inputInfo.path}', clipRange=${clipRange.first}-${clipRange.second}, outputPath='$outputPath', index=$index)"
    }
}
