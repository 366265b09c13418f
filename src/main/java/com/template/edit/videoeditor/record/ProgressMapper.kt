/*
 * Maps a Long count to a Float progress value. apply hands off to toProgress so Rx chains can use
 * it.
 */
package com.template.edit.videoeditor.record

import io.reactivex.functions.Function

object ProgressMapper : Function<Long, Float> {
    override fun apply(it: Long): Float {
        return toProgress(it)
    }

    fun toProgress(it: Long): Float {
        // Example: 100 maps to 6.0.
        return it * 0.06f
    }
}
