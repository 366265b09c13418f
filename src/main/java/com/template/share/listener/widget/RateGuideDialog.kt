package com.template.share.listener.widget

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import com.template.share.R
import com.template.share.hiido.HiidoReporter2
import com.template.util.GpUtils
import com.template.util.pref.SharedPrefUtils
import com.template.util.widget.dialog.TranslucentDialog

class RateGuideDialog : TranslucentDialog(TranslucentDialog.TranslucentDialogConfig()), View.OnClickListener {

    /**
     * 0 means dismissed without a rating; otherwise it holds the value chosen in onRatingChanged.
     */
    private var rateType = 0

    override fun getLayoutId(): Int {
        return R.layout.layout_guide_rate_gp
    }

    /**
     * A star rating dialog that reports being shown when its view is created and reports rateType
     * from onDestroy. Tapping the root view or the close icon dismisses with rateType still 0. A
     * rating from RatingBarView stores the star count, or 99 for any value outside 1 to 5, and
     * then dismisses.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.run {
            findViewById<ConstraintLayout>(R.id.guide_rootview)?.setOnClickListener(this@RateGuideDialog)
            findViewById<ImageView>(R.id.rate_close)?.setOnClickListener(this@RateGuideDialog)
            findViewById<RatingBarView>(R.id.guide_rate)?.run {
                setOnRatingListener(object: RatingBarView.OnRatingListener {
                    override fun onRatingChanged(value: Any?, rating: Int) {
                        // Example: a rating of 3 sets rateType to 3 and dismisses, so onDestroy
                        // reports "3"; a rating of 0 reports "99".
                        rateType = when(rating) {
                            1 -> 1
                            2 -> 2
                            3 -> 3
                            4 -> 4
                            5 -> {
                                // Storing SP_HAS_RATE makes RateShowStrategy.canShow return false
                                // from then on, which stops every later rating prompt; the app's
                                // store page is then opened with source 5.
                                SharedPrefUtils.put("SP_HAS_RATE", true)
                                GpUtils.go2ThisApp(this@RateGuideDialog.context, 5)
                                5
                            }
                            else -> { 99 }
                        }
                        dismiss()
                    }
                })
            }
        }
        HiidoReporter2.reportRateShown()
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.guide_rootview, R.id.rate_close -> {
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        HiidoReporter2.reportRateDismissed(rateType.toString())
    }

}
