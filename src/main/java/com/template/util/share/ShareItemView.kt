/*
 * Builds one share-target tile. The constructor inflates an icon-and-label layout into this frame,
 * binds the given image and title, sets the view id to resId, and then calls checkInstall.
 * checkInstall enables the tile and its icon only when isInstall reports the platform's app as
 * present, and it can be called again later to refresh that state.
 */
package com.template.util.share

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.template.util.R
import kotlin.jvm.JvmOverloads

/**
 * The view is only built from code because there is no (Context, AttributeSet) constructor for XML
 * inflation; the annotation silences that lint check.
 */
@SuppressLint("ViewConstructor")
class ShareItemView @JvmOverloads constructor(
    context: Context,
    private val imageResId: Int,
    private val titleResId: Int,
    private val resId: Int,
    val platform: PlatformDef = PlatformDef.None,
    private val layoutId: Int = R.layout.share_bottom_platform_item
) :
    FrameLayout(context) {

    private var mPlatformImg: ImageView? = null
    private var mPlatformTxt: TextView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(layoutId, this, true)
        mPlatformImg = findViewById(R.id.platform_img)
        mPlatformTxt = findViewById(R.id.platform_tv)
        mPlatformImg?.setImageResource(imageResId)
        mPlatformTxt?.setText(titleResId)
        id = resId
        checkInstall()
    }

    /**
     * 检查平台是否已安装
     */
    fun checkInstall(): Boolean {
        val isInstall = isInstall()
        isEnabled = isInstall
        mPlatformImg?.isEnabled = isInstall
        return isInstall
    }

    fun isInstall(): Boolean {
        // Platforms with no package check here, such as COPY_URL, SystemShare, None and any other
        // value, count as installed, so their tiles stay enabled.
        return when (platform) {
            PlatformDef.Facebook -> context.isInstall("com.facebook.katana", 0)
            PlatformDef.Instagram -> context.isInstall("com.instagram.android", 0)
            PlatformDef.WhatsApp -> context.isInstall("com.whatsapp", 0)
            PlatformDef.Messanger -> context.isInstall("com.facebook.orca", 0)
            else -> true
        }
    }

    fun getPlatName(): String {
        // Messanger has no branch of its own here, so it falls through to "Others".
        return when (platform) {
            PlatformDef.Facebook -> "Facebook"
            PlatformDef.Instagram -> "Instagram"
            PlatformDef.WhatsApp -> "Whatsapp"
            PlatformDef.COPY_URL -> "CopyLink"
            PlatformDef.SystemShare -> "Others"
            else -> "Others"
        }
    }

    fun setTextColor(color: Int) {
        mPlatformTxt?.setTextColor(color)
    }

    fun detach() {
        // Does nothing when the tile has no parent or when the parent is not a ViewGroup.
        val parentView = parent as? ViewGroup
        parentView?.removeView(this)
    }
}
