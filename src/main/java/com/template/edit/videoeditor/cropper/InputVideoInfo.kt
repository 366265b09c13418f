/*
 * Holds one input media item's path, duration, size, flags, type and an index-to-time map. Items
 * are ordered by duration alone, so sorting puts shorter items first. Cloning goes through
 * Object.clone, giving a shallow copy whose clipMap is the same map instance as the source's.
 */
package com.template.edit.videoeditor.cropper

data class InputVideoInfo(
        var path: String,
        var duration: Long,

        val enableDecorder: Boolean,
        val removeAudio: Boolean,
        val width: Int,
        val height: Int,

        val clipMap: HashMap<Int, Long>,

        val type: SmartClipVideoTask.InputMediaType) : Cloneable, Comparable<InputVideoInfo> {
    /**
     * The parameter order differs from the primary constructor, with duration after removeAudio;
     * clipMap starts as an empty insertion-ordered map.
     */
    constructor(path: String, enableDecorder: Boolean, removeAudio: Boolean, duration: Long, width: Int, height: Int, type: SmartClipVideoTask.InputMediaType) : this(path, duration, enableDecorder, removeAudio, width, height, LinkedHashMap<Int, Long>(), type)

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return cloneInfo()
    }

    @Throws(CloneNotSupportedException::class)
    fun cloneInfo(): InputVideoInfo {
        return super.clone() as InputVideoInfo
    }

    override fun compareTo(other: InputVideoInfo): Int {
        return compareDuration(other)
    }

    fun compareDuration(other: InputVideoInfo): Int {
        return if (this.duration > other.duration)
            1
        else if (this.duration == other.duration)
            0
        else
            -1
    }

    override fun toString(): String {
        return "InputVideoInfo(path='$path', duration=$duration)"
    }

}
