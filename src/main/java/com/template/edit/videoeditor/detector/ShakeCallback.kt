/*
 * Adapts a plain Kotlin lambda into a ShakeDetector.ShakeListener that calls it on every shake.
 */
package com.template.edit.videoeditor.detector

class ShakeCallback(private val function: () -> Unit) : ShakeDetector.ShakeListener {
    override fun onShake() {
        function()
    }
}
