/*
 * Backs the main screen in two ways: it builds a bottom tab bar from tabRegister and reports the
 * chosen tab through selectTabIndexLiveData, and it decides whether to open the subscription
 * screen at launch. Set tabRegister before calling createTabIfNeed; with no tab list, no bar is
 * built. The subscription check reads an optional remote JSON rule and three preference keys (show
 * count, comma-joined show times, first-init time), and updates the count and times each time it
 * opens the screen.
 */
package com.template.common

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.support.annotation.Keep
import android.support.v4.app.ActivityCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ai.fly.settings.festival.IFestivalService
import com.template.push.msgcenter.IMsgCenterService
import com.template.push.msgcenter.RedhotException
import com.template.util.AppConfigSpeedUpHelper
import com.template.util.GsonUtil
import com.template.util.TimeUtils
import com.template.util.pref.SharedPrefUtils

import mt.service.billing.BillingIntentBuilder
import mt.service.billing.IBillingProxyService

import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

class MainViewModel @Throws(RedhotException::class) constructor(application: Application) : AndroidViewModel(application) {
    /**
     * Pushed into selectTabIndexLiveData once the bar is built; 0 selects the first tab.
     */
    var lastTabIndex = 0

    var tabRegister: TabRegister? = null

    val selectTabIndexLiveData = MutableLiveData<Int>()

    var hasShowNotificationDialog: Boolean = false
    var hasShowPendingDialog: Boolean = false
    var hasShowSubActivity: Boolean = false


    init {
        // The message-center calls run only when Axis returns a service.
        Axis.getService(IMsgCenterService::class.java)?.initRedhotGroup()
        Axis.getService(IMsgCenterService::class.java)?.setBadgeAbTest(0)

        // 启动后，触发节日service的创建
        Axis.getService(IFestivalService::class.java)
    }

    /**
     * 创建tab
     */
    fun createTabIfNeed(context: Context, viewStub: ViewStub?): View? {
        // A null register or list counts as one tab, so zero or one tab means no bar and a null
        // result.
        val tabCount = tabRegister?.tabList?.size ?: 1
        if (tabCount <= 1) {
            return null
        }

        // The stub's root must be a LinearLayout, or null is returned after inflating it.
        val tabView = viewStub?.inflate()

        val layout = (tabView as? LinearLayout) ?: return null

        tabRegister?.tabList?.forEachIndexed { index, tab ->
            val tabItem: View =
                LayoutInflater.from(context).inflate(R.layout.item_main_tab, null, false)
            // Each item has weight 1 and wrap width, so the items share the row equally.
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val icon: ImageView? = tabItem.findViewById(R.id.tab_icon)
            val name: TextView? = tabItem.findViewById(R.id.tab_name)
            icon?.setImageDrawable(ActivityCompat.getDrawable(context, tab.tabIcon))
            name?.text = context.getString(tab.tabName)

            // Posts this item's list position, which matches its place in tabList.
            tabItem.setOnClickListener {
                selectTabIndexLiveData.value = index
            }

            params.weight = 1f
            layout.addView(tabItem, params)
        }

        // Set after every item is added, so the initial tab is selected once the bar is complete.
        selectTabIndexLiveData.value = lastTabIndex

        return layout
    }


    /**
     * Returns true only when it opened the subscription screen. It never shows on first open or
     * for purchased users, and the first eligible call always shows. Later calls need count below
     * totalShow. On the first-init day they also need count below firstDayShow and more than
     * firstIntervalHour since the last show. On other days they need no show yet today.
     */
    fun showSubActivityIfNeed(context: Activity, firstOpen: Boolean): Boolean {
        if (firstOpen) {
            return false
        }
        val pay = Axis.getService(IBillingProxyService::class.java) ?: return false
        if (pay.isPurchased()) {
            KLog.w(TAG, "user is purchased")
            return false
        }

        val configJson = AppConfigSpeedUpHelper.getString("show_sub_config", "")
        // An empty rule uses the defaults 5, 3 and 1 hour; malformed JSON returns false without
        // showing.
        val subRuleConfig: ShowGuideConfig = if (configJson.isEmpty()) {
            ShowGuideConfig()
        } else {
            try {
                GsonUtil.fromJson(configJson, ShowGuideConfig::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        val showTime = SharedPrefUtils.getString("sp_show_sub_time", "")
        // With no recorded show, the count is seeded at 1 and the current time is stored as the
        // first entry.
        if (showTime.isNullOrEmpty()) {
            KLog.w(TAG, "showtime = $showTime")
            SharedPrefUtils.put("sp_show_count", 1)
            SharedPrefUtils.put("sp_show_sub_time", System.currentTimeMillis().toString())
            pay.justGotoSubActivity(
                context,
                BillingIntentBuilder()
                    .setFrom("11")
                    .setAdFrom("")
                    .build()
            )
            return true
        }

        /** 总共的展示次数 */
        val count = SharedPrefUtils.getInt("sp_show_count", 0)
        // With the default totalShow of 5, a count of 5 stops all further shows.
        if (count >= subRuleConfig.totalShow) {
            KLog.w(TAG, "showCount = $count, totalShow = ${subRuleConfig.totalShow}")
            return false
        }

        // 首日展示
        var firstInitTime = SharedPrefUtils.getLong("sp_first_init_time", 0)
        // Zero means no time was stored, so now is saved and isToday holds for the rest of this
        // day.
        if (firstInitTime == 0L) {
            firstInitTime = System.currentTimeMillis()
            SharedPrefUtils.put("sp_first_init_time", firstInitTime)
        }

        if (TimeUtils.isToday(firstInitTime)) {
            if (count >= subRuleConfig.firstDayShow) {
                KLog.w(
                    TAG,
                    "first day, showCount = $count, totalShow = ${subRuleConfig.totalShow}"
                )
                return false
            }

            // 上次展示时间
            val lastShowTime = showTime.split(",").last()
            val currentTime = System.currentTimeMillis()
            // With firstIntervalHour 1, the limit is 3,600,000 ms, so a show 30 minutes ago
            // (1,800,000 ms) blocks this one.
            if (currentTime - lastShowTime.trim().toLong() <= subRuleConfig.firstIntervalHour * (60 * 60 * 1000)) {
                KLog.w(TAG, "last show in firstIntervalHour: ${subRuleConfig.firstIntervalHour}")
                return false
            }
        } else {
            // 非首日展示，每日展示1次
            val lastShowTime = showTime.split(",").last()
            if (TimeUtils.isToday(lastShowTime.trim().toLong())) {
                KLog.w(TAG, "no first day, already show")
                return false
            }
        }

        // Appends the new time, so "t1" becomes "t1,t2".
        SharedPrefUtils.put("sp_show_count", count + 1)
        SharedPrefUtils.put("sp_show_sub_time", showTime + "," + System.currentTimeMillis())
        pay.justGotoSubActivity(
            context,
            BillingIntentBuilder()
                .setFrom("11")
                .setAdFrom("")
                .build()
        )

        return true
    }

    override fun onCleared() {
        super.onCleared()
        KLog.w(TAG, "main viewmodel onClear()")
    }


    @Keep
    class ShowGuideConfig {
        val totalShow = 5
        val firstDayShow = 3
        val firstIntervalHour = 1f
    }

    companion object {
        const val TAG = "MainViewModel"
    }
}
