/*
 * Shows a transparent, undimmed loading dialog with a rotating image and an optional title line.
 * Callers create it with newInstance to fix its vertical window offset, then call show and later
 * hide. The title and cancelOutsize setters update the views and dialog only once they exist, and
 * onViewCreated reapplies the stored values. The rotation is loaded in onViewCreated, started on
 * each resume and cleared on pause or hide.
 */
package com.template.edit.videoeditor.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView

import com.template.edit.R
import com.template.util.log.MLog
import com.template.util.widget.dialog.BaseDialogFragment

class VeLoadingDialog : BaseDialogFragment() {

    private var loading: View? = null
    private var loadingView: View? = null
    private var rootView: View? = null
    private var titleView: TextView? = null
    /**
     * Assigned in onViewCreated; onResume uses it, and in the fragment lifecycle that runs after
     * view creation.
     */
    private lateinit var anim: Animation
    /**
     * Set only through newInstance and applied to the window's y attribute in onCreateView.
     */
    private var yOffset: Int = 0

    interface IVeLoadingListener {
        fun onShow()
        fun onDismiss()
    }

    var listener: IVeLoadingListener? = null

    interface IVeLoadingCancelListener {
        fun onDismiss(dialog: VeLoadingDialog)
    }

    var cancelListener: IVeLoadingCancelListener? = null

    /**
     * An empty string hides the title view and any other value shows it. Before the view exists,
     * only the field is stored.
     */
    var title: String = ""
        set(value) {
            if (value == "") {
                titleView?.visibility = View.GONE
            } else titleView?.visibility = View.VISIBLE
            field = value
            titleView?.text = field
        }

    /**
     * Pushed to the dialog at once when it exists, and applied again in onViewCreated and
     * setFullScreen.
     */
    var cancelOutsize = false
        set(value) {
            field = value
            dialog?.setCanceledOnTouchOutside(field)
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
//        在设定了对话框window的style的情况下，在某些手机上出现分隔线，去掉
            if (dialog?.context != null && context?.resources != null) {
                // Looks up the platform title divider by name at runtime. When it is absent,
                // findViewById returns null and nothing changes; any exception is only printed.
                val titleDividerId = context!!.resources.getIdentifier("android:id/titleDivider", null, null)
                val titleDivider = dialog?.findViewById<View?>(titleDividerId)
                if (titleDivider != null) {
                    (dialog?.findViewById<View>(titleDividerId) as View).setBackgroundColor(Color.TRANSPARENT)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.dialog.window?.attributes?.y = yOffset
        rootView = inflater.inflate(R.layout.layout_ve_loading, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loading = rootView?.findViewById<View>(R.id.loading)
        loadingView = rootView?.findViewById<View>(R.id.ve_loading_img)
        titleView = rootView?.findViewById<TextView>(R.id.ve_loading_title)

        // Only a non-empty title is applied here, so an empty one keeps the layout's own
        // visibility.
        if (title != "") {
            titleView?.text = title
            titleView?.visibility = View.VISIBLE
        }
        anim = AnimationUtils.loadAnimation(context, R.anim.view_rotation_self)
        val lin = LinearInterpolator()
        // A linear interpolator keeps the rotation at a constant speed.
        anim.interpolator = lin
        this.dialog?.setCanceledOnTouchOutside(cancelOutsize)
    }

    /**
     * Has effect only once the dialog exists, since every call goes through the nullable dialog.
     * It hides the navigation bar in sticky immersive mode.
     */
    fun setFullScreen() {
        dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        var uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        uiOptions = uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        dialog?.window?.decorView?.systemUiVisibility = uiOptions
        dialog?.setCanceledOnTouchOutside(cancelOutsize)
    }

    /**
     * Does nothing for a finishing activity. An empty tag is replaced by a fixed default. If
     * showing throws, the error is logged and onShow is not called.
     */
    fun show(activity: FragmentActivity, tag: String): Unit {
        if (activity.isFinishing) {
            return
        }
        try {
            val tempTag = if (TextUtils.isEmpty(tag)) "common_progress_loading" else tag
            super.show(activity.supportFragmentManager, tempTag)
            listener?.onShow()
        } catch (e: Exception) {
            MLog.error("BaseDialogFragment", "loading dialog show failed:" + e)
        }
    }

    /**
     * Stops the animation and notifies both listeners before dismissing, so they run even if
     * dismiss throws; the error is then logged.
     */
    fun hide() {
        try {
            if (loadingView != null) {
                loadingView?.clearAnimation()
            }
            listener?.onDismiss()
            cancelListener?.onDismiss(this)
            dismiss()
            MLog.info("BaseDialogFragment", "Loading Fragment dismiss! Hash: %d Tag:%s", hashCode(), tag)
        } catch (e: Exception) {
            MLog.error("BaseDialogFragment", "loading dialog hide failed!", e)
        }
    }

    companion object {
        fun newInstance(yOffSet: Int): VeLoadingDialog {
            return VeLoadingDialog().apply { this.yOffset = yOffSet }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.attributes?.let {
                // A zero dim amount leaves the screen behind undarkened. The attributes are
                // assigned back so the window applies the change.
                it.dimAmount = 0.0f
                window.attributes = it
            }
        }
    }

    override fun onPause() {
        super.onPause()
        loadingView?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the rotation on every resume, pairing with the clear in onPause.
        loadingView?.startAnimation(anim)
    }
}
