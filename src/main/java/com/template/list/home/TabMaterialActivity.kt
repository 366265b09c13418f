/*
 * Shows a full-screen page hosting one HomeMaterialSubFragment, with an optional title bar and an
 * ad container. launch builds the fragment, attaches the player to it and keeps it in a shared
 * companion field. It then starts the activity with "title", "from" and an optional "type" extra.
 * On first creation, onCreate adds that stored fragment, or a fresh one built from the extras, and
 * then clears the field. Entry and exit use slide-from-bottom animations, and the status bar is
 * drawn over the layout.
 */
package com.template.list.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.barlibrary.FlymeOSStatusBarFontUtils
import com.template.list.R
import com.template.list.widget.VideoPreviewView
import com.template.util.RomUtils
import tv.athena.core.axis.Axis
import mt.service.ad.IADService

@Route(path = "/templatelist/tab")
class TabMaterialActivity : FragmentActivity() {

    private var titleBar: View? = null
    private var titleView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContentView so the slide-in replaces the default opening transition.
        overridePendingTransition(R.anim.slide_enter_from_bottom_fast, R.anim.activity_anim_null)
        setImmersiveSticky(true)
        setContentView(R.layout.activity_tab_material)
        titleBar = findViewById(R.id.title_bar)
        titleView = findViewById(R.id.title)
        findViewById<View>(R.id.back_iv).setOnClickListener {
            onBackPressed()
            finish()
        }

        val title = intent.getStringExtra("title")
        // Falls back to 99 when the caller sent no "from" extra.
        val from = intent.getIntExtra("from", 99)
        var type: String? = null
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type")
        }
        // On recreation the fragment manager restores the fragment itself, so adding only on first
        // creation avoids a second copy.
        if (savedInstanceState == null) {
            // Prefers the fragment handed over by launch, which carries the attached player. A
            // fragment built here from the extras has no player.
            fragment = fragment ?: HomeMaterialSubFragment.newInstance(null, type, from)
            fragment?.let {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, it)
                    .commit()
            }
            // Cleared so the shared reference does not outlive this creation or get reused by a
            // later one.
            fragment = null
        }
        // A null or empty title hides the whole bar.
        if (TextUtils.isEmpty(title)) {
            titleBar?.visibility = View.GONE
        } else {
            titleBar?.visibility = View.VISIBLE
            titleView?.text = title
        }
        // The safe call means nothing is shown when no IADService is available.
        Axis.getService<IADService>(IADService::class.java)
                ?.showADIfCould(6, this@TabMaterialActivity, findViewById<ViewGroup>(R.id.ad_container))
    }

    /**
     * On API 21–22 the status bar gets a half-transparent colour without the light-icon flag,
     * since that flag only exists from API 23. From API 23 it is transparent with the light flag
     * set. Below 21 nothing changes.
     */
    private fun setImmersiveSticky(isMaterialPage: Boolean) {
        // 1024 = layout fullscreen, 256 = layout stable, 8192 = light status bar
        if (isMaterialPage) {
            if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
                val window = window
                val decor = window.decorView
                decor.systemUiVisibility = decor.systemUiVisibility or 1024 or 256
                window.statusBarColor = ContextCompat.getColor(this, R.color.color_status_bar_half_transparent)
            } else if (Build.VERSION.SDK_INT >= 23) {
                val window = window
                val decor = window.decorView
                decor.systemUiVisibility = decor.systemUiVisibility or 1024 or 256 or 8192
                window.statusBarColor = Color.TRANSPARENT
            }
        } else {
            if (RomUtils.isMeizuRom()) {
                FlymeOSStatusBarFontUtils.setStatusBarDarkIcon(this, true)
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    val window = window
                    val decor = window.decorView
                    decor.systemUiVisibility = decor.systemUiVisibility or 1024 or 256 or 8192
                    window.statusBarColor = Color.TRANSPARENT
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super so the slide-down exit replaces the default closing animation.
        overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_to_bottom_fast)
    }

    companion object {
        /**
         * Lives in the companion object, so every instance shares it, and onCreate takes and clears it.
         */
        private var fragment: Fragment? = null

        /**
         * The fragment is stored before startActivity so onCreate can find it. A second launch
         * before onCreate runs replaces the first fragment.
         */
        fun launch(context: Context, type: String?, from: Int, player: VideoPreviewView?, title: String) {
            val intent = Intent(context, TabMaterialActivity::class.java)
            val materialFragment = HomeMaterialSubFragment.newInstance(null, type, from)
            materialFragment.attachPlayer(player)
            intent.putExtra("title", title)
            intent.putExtra("from", from)
            if (type != null) {
                intent.putExtra("type", type)
            }
            // Needed when the context is not an Activity, for example an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            fragment = materialFragment
            context.startActivity(intent)
        }
    }
}
