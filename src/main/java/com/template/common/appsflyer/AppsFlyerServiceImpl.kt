/*
 * Reports subscription, billing and main-page events to AppsFlyer and keeps engagement counters in
 * CommonPref. init(context) starts the AppsFlyer and install-referrer helpers only when the app
 * context is an Application, and init() counts the current day toward active days. openMainPage
 * uses a stored first-launch timestamp to send a day-one event and, on the next calendar day, one
 * day-two event guarded by a flag. All events go through reportAppsFlyer to
 * AppsFlyerLib.trackEvent.
 */
package com.template.common.appsflyer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.appsflyer.AppsFlyerLib
import com.template.util.RuntimeContext
import com.template.util.TimeUtils
import com.template.util.pref.CommonPref
import mt.service.billing.IAppsFlyerService
import tv.athena.annotation.Keep
import tv.athena.core.axis.AxisLifecycle
import tv.athena.util.AppContexts
import java.util.Calendar
import java.util.TimeZone

@Keep
class AppsFlyerServiceImpl : IAppsFlyerService, AxisLifecycle {

    companion object {
        private const val TAG = "AppsFlyerServiceImpl"
    }

    /**
     * Preference key read by isAppFirstLaunch; an absent value counts as 1.
     */
    private val accurateLaunchTimeKey = "ACCURATE_APP_LAUNCH_TIME_OF_THIS_ROUND"

    override fun init() {
    initActiveDay()
    }

    override fun unInit() {
    }

    override fun init(context: Context) {
        val app = AppContexts.getAppContext()
        if (app is Application) {
            AppsFlyerImpl.init(app)
            InstallReferrerImpl.init(app)
        }
    }

    override fun handleLaunchIntent(activity: Activity, intent: Intent?) {
        InstallReferrerImpl.handleIntent(activity, intent)
    }

    /**
     * Counts distinct dates on which this runs: the counter rises only when TimeUtils.nowDate()
     * differs from the stored date, e.g. count 3 saved yesterday becomes 4 today, and a first run
     * goes from 0 to 1.
     */
    fun initActiveDay() {
        val lastActiveDate = CommonPref.instance().getString("APPSFLYER_LAST_ACTIVE_DATE")
        var activeDays = CommonPref.instance().getInt("APPSFLYER_ACTIVE_DAYS", 0)
        val today = TimeUtils.nowDate()
        if (today != lastActiveDate) {
            CommonPref.instance().put("APPSFLYER_LAST_ACTIVE_DATE", today)
            CommonPref.instance().putInt("APPSFLYER_ACTIVE_DAYS", ++activeDays)
        }
    }

    override fun getActiveDays(): Int {
    return CommonPref.instance().getInt("APPSFLYER_ACTIVE_DAYS", 0)
    }

    override fun itemClick() {
    reportAppsFlyer("sub_click")
    }

    override fun confirmClick() {
    reportAppsFlyer("sub_click_confirm")
    }

    /**
     * The order id goes only with sub_succ; af_purchase is sent without parameters.
     */
    override fun purchaseSuccess(orderId: String) {
    val param = HashMap<String, Any>()
    param["orderid"] = orderId
    reportAppsFlyer("af_purchase")
    reportAppsFlyer("sub_succ", param)
    }

    override fun clickMakeVideo() {
    reportAppsFlyer("click_make_video")
    }

    override fun playBilliingPage() {
        reportAppsFlyer("play_billing_page")
        reportAppsFlyer("sub_show")
    }

    override fun playBilliingEnabled(enabled: Boolean) {
    reportAppsFlyer("play_billing_enabled", mapOf("enabled" to enabled))
    }

    override fun openMainPage() {
        val isFirstOpenMainPage = isAppFirstLaunch()
        if (isFirstOpenMainPage) {
            CommonPref.instance().putLong(
                "ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST",
                System.currentTimeMillis()
            )
            reportAppsFlyer("day1_open_main_page")
        }
        // With no stored first-launch timestamp the default 0 puts the calendar at the epoch,
        // which isYesterday rejects; once the day-two event fires, the flag stops further checks.
        if (!CommonPref.instance().getBoolean("ACCURATE_APP_DAY2_OPEN_MAIN", false)) {
            val firstLunchTime = CommonPref.instance().getLong(
                    "ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST",
                    0L
                )
            val todayCalendar = Calendar.getInstance(TimeZone.getDefault())
            todayCalendar.timeInMillis = firstLunchTime
            if (isYesterday(todayCalendar)) {
                reportAppsFlyer("day2_open_main_page")
                CommonPref.instance().putBoolean(
                    "ACCURATE_APP_DAY2_OPEN_MAIN",
                    true
                )
            }
        }
    }

    /**
     * Compares year and day-of-year with the day before now; month holds a day-of-year, so on
     * January 1 2024 a match needs year 2023 and day 365.
     */
    fun isYesterday(calendar: Calendar): Boolean {
        val day = Calendar.getInstance()
        day.add(Calendar.DAY_OF_MONTH, -1)
        val year = day.get(Calendar.YEAR)
        val month = day.get(Calendar.DAY_OF_YEAR)
        return year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.DAY_OF_YEAR)
    }

    override fun reportAppsFlyer(eventKey: String, map: Map<String, Any>?) {
        AppsFlyerLib.getInstance().trackEvent(RuntimeContext.getApplicationContext(), eventKey, map)
    }

    /**
     * True while the stored int under accurateLaunchTimeKey is missing or equals 1.
     */
    fun isAppFirstLaunch(): Boolean {
        val key = CommonPref.instance().getInt(accurateLaunchTimeKey, 1)
        return key == 1
    }
}
