/*
 * Shows a centred, title-less dialog that back presses and outside touches do not close, queued
 * through PriorityDialog with priority 9 under its own tag. Its single OK button asks the main
 * service, found through Axis, to launch from the host activity. It then dismisses the dialog and
 * tells EditorWidgetManager about the kick-off.
 */
package com.template.edit.videoeditor.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.template.edit.R
import com.template.edit.videoeditor.widget.EditorWidgetManager
import mt.service.router.IMainService
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

class KickOffDialog : PriorityDialog() {
    companion object {
        private const val TAG = "KickOffDialog"
    }

    /**
     * Priority 9 and this tag are passed to PriorityDialog, which ranks this dialog against others
     * shown through showWithPriority.
     */
    override fun getDialogPriority(): PriorityTag = PriorityTag(9, TAG)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { window ->
            window.setBackgroundDrawableResource(R.color.transparent)
            window.setGravity(Gravity.CENTER)
            // requestFeature only takes effect before the window's content is set, so it has to
            // run here while the dialog is still being built.
            window.requestFeature(Window.FEATURE_NO_TITLE)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.i(TAG, "onCreateView")
        val view = inflater.inflate(R.layout.layout_dialog_kick_off, container, false)
        isCancelable = false
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.kick_ok).setOnClickListener {
            // If the service lookup returns null, nothing is launched, but the dialog is still
            // dismissed and EditorWidgetManager is still notified.
            Axis.getService(IMainService::class.java)?.launch(this.activity as Context?)
            this@KickOffDialog.dismiss()
            EditorWidgetManager.onKickOff()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }

    fun show(fragmentManager: FragmentManager) {
        KLog.i(TAG, "show dialog")
        showWithPriority(fragmentManager, TAG)
    }
}
