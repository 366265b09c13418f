package com.template.util.share

/**
 * Picture quality steps by download speed: a speed below speeds[i] moves the picture size by
 * offsets[i]; a faster one keeps it (offset 0).
 */
data class ImageSizeConfig(val speeds: List<Long>, val offsets: List<Int>) {

    fun findQualityOffset(speed: Long): Int {
        for (i in speeds.indices) {
            if (speed < speeds[i] && i < offsets.size) {
                return offsets[i]
            }
        }
        return 0
    }
}
