/*
 * Calls showSlide repeatedly through a Handler tied to the creating thread's Looper: start
 * schedules the first call one interval later, each run reposts itself, and stop drops everything
 * pending.
 */
package com.template.list.home.playhead

import android.os.Handler

class LoopSlideShow (var interval: Long, var showInterface: SlideShowInterface) {

    private val handler: Handler = Handler()

    private val runnable: Runnable = object :Runnable {
        override fun run() {
            showInterface.showSlide()
            // Interval is read again on each repost, so changing it takes effect from the next
            // cycle.
            handler.postDelayed(this, interval)
        }
    }

    fun start() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(runnable, interval)
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
    }

    interface SlideShowInterface {
        fun showSlide()
    }
}
