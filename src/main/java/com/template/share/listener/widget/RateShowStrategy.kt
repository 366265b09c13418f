/*
 * Decides when a rating dialog may appear at three moments: launch finish, share success and
 * material-making finish. Success counters and launch dates persist in SharedPrefUtils. The shown
 * flags and isFirstLaunchToday live in the companion object and reset with the process. Callers
 * record the event or launch date first, then ask the matching canShowWhen method. After showing
 * the dialog they call the matching post method, which blocks that moment for the rest of the
 * process. Every path is gated by canShow, which needs the remote switch on and SP_HAS_RATE unset.
 */
package com.template.share.listener.widget

import android.text.TextUtils
import com.template.util.AppConfigSpeedUpHelper
import com.template.util.DateUtils
import com.template.util.pref.SharedPrefUtils
import java.util.Date
import mt.service.billing.IBillingProxyService
import tv.athena.klog.api.KLog

class RateShowStrategy {

    companion object {
        // 是否已经在启动完成时展示过评分框
        private var shownWhenLaunchFinish = false
        // 是否已经在分享完成时展示过评分框
        private var shownWhenShareSuccessFinish = false
        // 是否已经在合成完成时展示过评分框
        private var shownWhenMakeMaterialFinish = false
        // 是否今天第一次启动该 app
        private var isFirstLaunchToday = false

        fun postMakeMaterialFinishEvent() {
            if (canShow().not()) {
                return
            }
            // Counts only while canShow is true and is never capped, so it keeps growing past the
            // trigger value.
            val successCount = SharedPrefUtils.getInt("PREF_MAKE_SUCCESS_COUNT", 0)
            SharedPrefUtils.put("PREF_MAKE_SUCCESS_COUNT", successCount + 1)
        }

        fun canShowWhenLaunchFinish(): Boolean {
            if (shownWhenLaunchFinish || canShow().not()) {
                return false
            }
            val successCount = SharedPrefUtils.getInt("PREF_MAKE_SUCCESS_COUNT", 0)
            // Exact equality: the prompt qualifies only while the count is exactly 2; at 3 or more
            // this never returns true again.
            if (successCount == 2) {
                return true
            }
            return false
        }

        fun postLaunchFinish() {
            shownWhenLaunchFinish = true
        }

        fun postShareFinishEvent() {
            // Shares are counted only for users whose billing service reports a purchase.
            if (isVIP().not() || canShow().not()) {
                return
            }
            val successCount = SharedPrefUtils.getInt("PREF_SHARE_SUCCESS_COUNT", 0)
            SharedPrefUtils.put("PREF_SHARE_SUCCESS_COUNT", successCount + 1)
        }

        fun canShowWhenShareFinish(): Boolean {
            if (isVIP().not() || shownWhenShareSuccessFinish || canShow().not()) {
                return false
            }
            val successCount = SharedPrefUtils.getInt("PREF_SHARE_SUCCESS_COUNT", 0)
            // The trigger comes from remote config with default 2. Example: count 2 and limit 2
            // returns true, but count 3 returns false permanently.
            val triggerCount = AppConfigSpeedUpHelper.getInt("shell_share_dialog_limit_count", 2)
            KLog.w("RateShowStrategy", "shareSuccessCount = $successCount, triggerCount = $triggerCount")
            if (successCount == triggerCount) {
                return true
            }
            return false
        }

        fun postShownWhenShareSuccessFinish() {
            shownWhenShareSuccessFinish = true
        }

        fun recordLaunchDate() {
            if (canShow().not()) {
                return
            }
            // Reset first, so a launch on the same day as the stored one leaves the flag false.
            isFirstLaunchToday = false
            val now = Date()
            val lastLaunchDateString = SharedPrefUtils.getString("SHARED_LAUNCH_DATE", "")
            val lastLaunchDate = DateUtils.stringtoDate(lastLaunchDateString, "yyyy-MM-dd HH:mm:ss")
            // A missing or unparsable stored date counts as a first launch today.
            if (TextUtils.isEmpty(lastLaunchDateString) || lastLaunchDate == null) {
                isFirstLaunchToday = true
            } else {
                if (DateUtils.differentInDays(lastLaunchDate, now) != 0) {
                    isFirstLaunchToday = true
                }
            }
            // 保存本次启动时间
            SharedPrefUtils.put("SHARED_LAUNCH_DATE", DateUtils.dateToString(now, "yyyy-MM-dd HH:mm:ss"))
            // The first-launch date is written only when absent or unparsable, so after the first
            // launch it stays fixed.
            if (TextUtils.isEmpty(SharedPrefUtils.getString("SHARED_FIRST_LAUNCH_DATE", "")) || getFirstLaunchDate() == null) {
                SharedPrefUtils.put("SHARED_FIRST_LAUNCH_DATE", DateUtils.dateToString(now, "yyyy-MM-dd HH:mm:ss"))
            }
        }

        fun canShowWhenMakeMaterialFinish(): Boolean {
            if (shownWhenMakeMaterialFinish || canShow().not()) {
                return false
            }
            // Qualifies only 1 or 2 days after the first launch, and only if recordLaunchDate ran
            // earlier in this process and marked this as the day's first launch.
            val days = DateUtils.differentInDays(Date(), getFirstLaunchDate())
            return (days == 1 || days == 2) && isFirstLaunchToday
        }

        fun postShownWhenMakeMaterialFinish() {
            shownWhenMakeMaterialFinish = true
        }

        private fun getFirstLaunchDate(): Date? {
            // Defaults to the current time, so a missing entry parses as today and yields a day
            // difference of 0.
            val firstLaunchDateString = SharedPrefUtils.getString("SHARED_FIRST_LAUNCH_DATE", DateUtils.dateToString(Date(), "yyyy-MM-dd HH:mm:ss"))
            return DateUtils.stringtoDate(firstLaunchDateString, "yyyy-MM-dd HH:mm:ss")
        }
        private fun canShow(): Boolean {
            // The remote switch defaults to false, so without config no rating prompt is ever
            // allowed.
            return AppConfigSpeedUpHelper.getBoolean("shell_show_guide_dialog", false)
                    && SharedPrefUtils.getBoolean("SP_HAS_RATE", false).not()
        }

        private fun isVIP(): Boolean {
            // A missing billing service or a null purchase state is treated as not VIP.
            val billingService = tv.athena.core.axis.Axis.getService(IBillingProxyService::class.java)
            return billingService?.isPurchased ?: false
        }
    }
}
