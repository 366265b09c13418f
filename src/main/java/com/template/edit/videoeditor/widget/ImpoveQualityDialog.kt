/*
 * A TranslucentDialog with two buttons. The companion's canShow checks the billing and experiment
 * services found through Axis, and createDialog packs the purchase details into arguments. Keep
 * dismisses the dialog and tells the listener at once. Remove opens the subscription screen with
 * those details and watches the billing service's purchased LiveData, dismissing and telling the
 * listener only when it reports true.
 */
package com.template.edit.videoeditor.widget

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import com.template.edit.R
import com.template.util.widget.dialog.TranslucentDialog
import mt.service.abtest.IABTestService
import mt.service.billing.BillingIntentBuilder
import mt.service.billing.IBillingProxyService
import tv.athena.core.axis.Axis

/**
 * Asked before an export with a watermark: keep the watermark, or subscribe to remove it.
 * onRemoveWatermark is called only once the purchase has gone through.
 */
class ImpoveQualityDialog : TranslucentDialog(TranslucentDialog.TranslucentDialogConfig()), View.OnClickListener {

    interface QualityListener {
        fun onKeepWatermark()
        fun onRemoveWatermark()
    }

    /**
     * Not kept in arguments, so a dialog the system rebuilds has no listener until one is set
     * again.
     */
    var listener: QualityListener? = null

    companion object factory {
        private const val extMaterialId = "materialId"
        private const val extAmount = "amount"
        private const val extBlStrategy = "blStrategy"
        private const val extDispatchId = "dispatchId"
        private const val extStrategy = "strategy"

        /**
         * Only with billing present, nothing purchased (a subscriber has no watermark to remove) and
         * the make dialog experiment on its quality variant.
         */
        fun canShow(): Boolean {
            // Without the billing service the dialog never shows.
            val service = Axis.getService(IBillingProxyService::class.java) ?: return false
            // A missing experiment service or a null answer also counts as not showing.
            return !service.isPurchased && Axis.getService(IABTestService::class.java)?.makeDialogIsQuality() == true
        }

        fun createDialog(materialId: String?, amount: Float, blStrategy: String?, dispatchId: String?,
                         strategy: String?): ImpoveQualityDialog {
            val dialog = ImpoveQualityDialog()
            val args = Bundle()
            args.putString(extMaterialId, materialId)
            args.putFloat(extAmount, amount)
            args.putString(extBlStrategy, blStrategy)
            args.putString(extDispatchId, dispatchId)
            args.putString(extStrategy, strategy)
            // Kept in arguments so the values survive the fragment being recreated.
            dialog.arguments = args
            return dialog
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_dialog_improve_quality

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.keep_watermark_btn).setOnClickListener(this)
        view.findViewById<View>(R.id.remove_watermark_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.keep_watermark_btn -> {
                // The dialog is dismissed first, so the listener runs after it has begun closing.
                dismiss()
                listener?.onKeepWatermark()
            }
            R.id.remove_watermark_btn -> {
                // Without an attached activity the tap does nothing.
                val activity = activity ?: return
                val args = arguments ?: Bundle()
                // The amount reaches the builder as text; for example, 4.99f becomes "4.99". A
                // missing argument gives 0.0.
                val intent = BillingIntentBuilder()
                        .setBiID(args.getString(extMaterialId))
                        .setAmount(args.getFloat(extAmount).toString())
                        .setblStrategy(args.getString(extBlStrategy))
                        .setdispatchID(args.getString(extDispatchId))
                        .setstrategy(args.getString(extStrategy))
                        .build()
                val billing = Axis.getService(IBillingProxyService::class.java)
                billing?.gotoSubActivity(activity, intent)
                // The observer ends with this dialog's lifecycle. Each tap adds one more observer,
                // and a value that is already true fires as soon as the dialog is active.
                billing?.isPurchasedLiveData?.observe(this, Observer {
                    // The value is a nullable Boolean, so both null and false keep the dialog
                    // open.
                    if (it == true) {
                        dismiss()
                        listener?.onRemoveWatermark()
                    }
                })
            }
        }
    }
}
