/*
 * Hosts a single Fragment full-screen under an optional title bar. launch stores the fragment in a
 * companion field and starts this activity with the title as an extra. onCreate adds that stored
 * fragment only on a fresh start and shows or hides the title bar depending on the title. Entry
 * and exit slide from and to the bottom, and the status bar is made transparent with content laid
 * out behind it.
 */
package com.template.util.widget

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
import android.widget.TextView
import com.gyf.barlibrary.FlymeOSStatusBarFontUtils
import com.template.util.R
import com.template.util.RomUtils

class SimpleFragmentActivity : FragmentActivity() {

    companion object {
        private const val PARAM_TITLE = "PARAM_TITLE"
        /**
         * Shared by every instance: it holds the fragment most recently passed to launch, which
         * onCreate reads. Nothing here clears it.
         */
        private var fragment: Fragment? = null

        fun launch(context: Context, fragment: Fragment, title: String) {
            val intent = Intent(context, SimpleFragmentActivity::class.java)
            intent.putExtra(PARAM_TITLE, title)
            // Required when context is not an Activity, for example an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.fragment = fragment
            context.startActivity(intent)
        }
    }

    private var titleBar: View? = null
    private var titleView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_enter_from_bottom_fast, R.anim.activity_anim_null)

        setImmersiveSticky(true)
        setContentView(R.layout.activity_simple_fragment)
        titleBar = findViewById(R.id.title_bar)
        titleView = findViewById(R.id.title)
        findViewById<View>(R.id.back_iv).setOnClickListener {
            onBackPressed()
            finish()
        }
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would produce a duplicate.
        if (fragment != null && savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment!!).commit()
        }
        val title = intent.getStringExtra(PARAM_TITLE)
        // A null or empty title hides the whole bar.
        if (TextUtils.isEmpty(title)) {
            titleBar?.visibility = View.GONE
        } else {
            titleBar?.visibility = View.VISIBLE
            titleView?.text = title
        }
    }

    /**
     * With true, API 21–22 lays out behind a half-transparent status bar, and 23+ uses a
     * transparent bar with dark icons. With false, a Meizu ROM gets dark icons through the Flyme
     * helper, and other ROMs on 23+ get the same flags as the true branch. Otherwise nothing
     * changes.
     */
    private fun setImmersiveSticky(isImmersive: Boolean = false) {
        if (isImmersive) {
            if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
                val decorView = window.decorView
                val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
                window.statusBarColor = ContextCompat.getColor(this, R.color.color_status_bar_half_transparent)
            } else if (Build.VERSION.SDK_INT >= 23) {
                val decorView = window.decorView
                val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
                window.statusBarColor = Color.TRANSPARENT
            }
        } else {
            if (RomUtils.isMeizuRom()) {
                FlymeOSStatusBarFontUtils.setStatusBarDarkIcon(this, true)
            } else if (Build.VERSION.SDK_INT >= 23) {
                val decorView = window.decorView
                val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Replaces the default exit animation with the slide-down after super finishes the
        // activity.
        overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_to_bottom_fast)
    }
}
