/*
 * A fragment-hosted dialog. onCreateDialog drops the title and applies the outside-touch rule,
 * onCreateView inflates the subclass's layout, and onStart applies the window settings once the
 * window exists. The config object is mutable and held for the fragment's life, so later changes
 * to it affect the next dialog that is created.
 */
package com.template.util.widget.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

/**
 * A dialog over a see-through window: the subclass gives its layout, the config says how dark the
 * screen behind gets and whether a touch outside closes it.
 */
abstract class TranslucentDialog(private val config: TranslucentDialogConfig) : BaseDialogFragment() {

    /**
     * By default the screen behind is dimmed to 0.6, a touch outside closes the dialog, and the
     * window fills the screen.
     */
    class TranslucentDialogConfig(
        var dimAmount: Float = 0.6f,
        var cancelOutside: Boolean = true,
        var fullScreen: Boolean = true
    )

    abstract fun getLayoutId(): Int

    /**
     * Writes to the config as well as the live dialog. Before the dialog exists, dialog is null,
     * so only the config changes, and onCreateDialog applies it later.
     */
    fun setCancelOutsize(cancel: Boolean) {
        config.cancelOutside = cancel
        dialog?.setCanceledOnTouchOutside(cancel)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(config.cancelOutside)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onStart() {
        super.onStart()
        // The transparent background lets the inflated layout draw its own shape over the dimmed
        // screen. When fullScreen is false, the window size is not touched here.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setDimAmount(config.dimAmount)
            if (config.fullScreen) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            }
        }
    }
}
