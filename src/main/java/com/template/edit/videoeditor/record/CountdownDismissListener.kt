/*
 * Passes countdown events on to the recording fragment. A finished countdown starts recording. An
 * interrupted one clears the fragment's stop-wait flag and removes the countdown fragment.
 */
package com.template.edit.videoeditor.record

class CountdownDismissListener(private val countdownFragment: CountdownFragment, private val effectRecordFragment: EffectRecordFragment): CountdownFragment.CountdownListener {

    override fun onCountdownFinished() {
        effectRecordFragment.startRecord()
    }


    override fun onCountdownInterrupted() {
        effectRecordFragment.waitForStop.set(false)
        // Uses commitAllowingStateLoss so the removal still goes through if the interruption
        // arrives after state has been saved.
        effectRecordFragment.fragmentManager?.beginTransaction()
                ?.remove(countdownFragment)
                ?.commitAllowingStateLoss()
    }
}
