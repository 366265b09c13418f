/*
 * A translucent dialog with close, download and learn-more buttons. It reports an impression once
 * its view is created and a dismissal from onDestroy. Each click records a dismissType before
 * dismissing, so the dismissal report carries 0, 1 or 2. The two store buttons also call
 * GpUtils.go2Noizz with 2 or 3 and store the pref_key_has_go_to_gp flag as true.
 */
package com.template.share.listener.widget

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.template.share.R
import com.template.share.hiido.HiidoReporter2
import com.template.util.GpUtils
import com.template.util.pref.SharedPrefUtils
import com.template.util.widget.dialog.TranslucentDialog

class NoizzGpGuideDialog : TranslucentDialog(TranslucentDialog.TranslucentDialogConfig()), View.OnClickListener {

    /**
     * Stays 0 unless download or learn-more was clicked, so any destroy not preceded by those
     * clicks is reported the same as the close button.
     */
    private var dismissType = 0

    override fun getLayoutId(): Int {
        return R.layout.layout_guide_noizz_gp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the fragment has no view; each found button routes its clicks to
        // onClick below.
        getView()!!.apply {
            findViewById<ImageView>(R.id.guide_close)?.setOnClickListener(this@NoizzGpGuideDialog)
            findViewById<TextView>(R.id.download_btn)?.setOnClickListener(this@NoizzGpGuideDialog)
            findViewById<TextView>(R.id.learn_more_btn)?.setOnClickListener(this@NoizzGpGuideDialog)
        }

        HiidoReporter2.reportGuideShown()
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.guide_close -> {
                dismissType = 0
                dismiss()
            }
            R.id.download_btn -> {
                // Set before dismiss() so that onDestroy, which runs afterwards, reports "1".
                dismissType = 1
                GpUtils.go2Noizz(context, 2)
                SharedPrefUtils.put(R.string.pref_key_has_go_to_gp, true)
                dismiss()
            }
            R.id.learn_more_btn -> {
                dismissType = 2
                GpUtils.go2Noizz(context, 3)
                SharedPrefUtils.put(R.string.pref_key_has_go_to_gp, true)
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //印象层消失上报
        HiidoReporter2.reportGuideDismissed(dismissType.toString())
    }

}
