package com.template.edit.videoeditor.detector

import android.arch.lifecycle.LifecycleObserver
import android.content.Context
import android.hardware.SensorManager
import android.support.v4.app.FragmentActivity

/**
 * Runs a ShakeDetector while the activity is resumed: the lifecycle finds
 * ShakeDetectorWrapper_LifecycleAdapter for this observer, which starts it on resume and stops it
 * on pause. Each shake invokes the function.
 */
class ShakeDetectorWrapper(private val activity: FragmentActivity, function: () -> Unit) : LifecycleObserver {
    private val detector = ShakeDetector(ShakeCallback(function))

    init {
        activity.lifecycle.addObserver(this)
    }

    fun onResume() {
        detector.start(activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    }

    fun onStop() {
        detector.stop()
    }
}
