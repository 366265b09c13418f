/*
 * Shows a centred retry prompt with a title, an action button and a close button, all configured
 * through show before the dialog is displayed. Tapping the action button runs the caller's click
 * runnable and dismisses, but only when the network is available or the content type and stage
 * mark the step as not needing it; otherwise a toast appears. Every dismissal, whether from close,
 * back or the action, ends in onDismiss, which runs the optional dismiss runnable. From the second
 * onStart on, the window uses an exit-only animation so the prompt does not animate in again.
 */
package com.template.edit.videoeditor.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.template.edit.R
import com.template.util.NetworkUtil
import com.template.util.widget.dialog.BaseDialogFragment
import tv.athena.util.AppContexts
import tv.athena.util.toast.ToastUtil

class RetryDialog : BaseDialogFragment() {

    /**
     * Set on the first onStart so that later starts, such as returning from the background, do not
     * replay the enter animation.
     */
    private var showAnimTriggered = false

    private var clickRunnable: Runnable? = null
    private var dimissRunnable: Runnable? = null
    private var title: String = ""
    private var btnText: String = ""
    private var contentType: Int = 1
    private var contentStage: Int = 1
    private var dismissNotReport = false

    private var draftId = -1L
    private var templateId = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { win ->
            win.setGravity(Gravity.CENTER)
            win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            win.requestFeature(Window.FEATURE_NO_TITLE)
        }
        // Back is consumed only on key release; the press itself returns false. The listener is
        // cleared before dismissing so a repeated release cannot dismiss twice.
        dialog.setOnKeyListener { _, keyCode, event ->
            return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
                if (event.action == KeyEvent.ACTION_UP) {
                    dialog.setOnKeyListener(null)
                    this@RetryDialog.dismissAllowingStateLoss()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_dialog_retry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(rootView: View) {
        // cancel
        val cancelBtn = rootView.findViewById<View>(R.id.btn_close)
        cancelBtn.setOnClickListener {
            this@RetryDialog.dismiss()
        }

        val titleTv = rootView.findViewById<TextView>(R.id.title)
        titleTv.text = this.title

        val btnTv = rootView.findViewById<TextView>(R.id.btn_text)
        btnTv.text = this.btnText
        btnTv.setOnClickListener {
            // For example, contentType 2 with contentStage 1 runs the click runnable even offline,
            // while contentType 1 with any stage needs a connection.
            when (isNetworkNoNeed() || NetworkUtil.isAvailable(AppContexts.getContext())) {
                true -> {   // 有网络
                    clickRunnable?.run()
                    dismissNotReport = true
                    this@RetryDialog.dismiss()
                }
                else -> {   // 无网络
                    ToastUtil.showToast(R.string.no_net)
                }
            }
        }
    }

    private fun isNetworkNoNeed() = contentType == 2 && contentStage == 1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.let { d ->
            d.window?.let { win ->
                win.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
            // Dims what is behind the dialog to 70 percent; the attributes are written back so the
            // window applies the new dim amount.
            val para = d.window?.attributes
            para?.dimAmount = 0.7f
            d.window?.attributes = para
        }
    }

    override fun onStart() {
        super.onStart()
        if (!showAnimTriggered) {
            showAnimTriggered = true
            dialog?.let { dia ->
                dia.window?.let { win ->
                    win.setWindowAnimations(R.style.DialogAnimation)
                }
            }
        } else {
            dialog?.let { dia ->
                dia.window?.let { win ->
                    win.setWindowAnimations(R.style.DialogAnimationOnlyExit)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clickRunnable = null
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Runs for every dismissal path, including the action button, so a caller's dismiss
        // runnable also fires after a successful retry.
        dimissRunnable?.run()
    }

    fun show(
        fragmentManager: FragmentManager,
        clickRunnable: Runnable,
        dimissRunnable: Runnable?,
        title: String,
        btnText: String,
        contentType: Int,
        contentStage: Int,
        draftId: Long,
        templateId: String
    ) {
        // initViews reads these fields once the view is created, so they must be set before show
        // is called.
        this.clickRunnable = clickRunnable
        this.dimissRunnable = dimissRunnable
        this.title = title
        this.btnText = btnText
        // With cancelling disabled, the key listener from onCreateDialog is the only back-key path
        // that dismisses the dialog.
        this.isCancelable = false
        this.contentType = contentType
        this.contentStage = contentStage
        this.draftId = draftId
        this.templateId = templateId
        this.show(fragmentManager, "RetryDialog")
    }
}
